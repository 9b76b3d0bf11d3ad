/*
 * Gives typed access to the twelve child views of the itemSkinnedMedia layout, whose root is a
 * SkinCompatConstraintLayout. It binds the same field names, view types and ids as
 * ItemMediaPlusBinding, so both layouts need every one of these ids. inflate inflates the layout,
 * optionally attaches it, and passes the root to bind. bind resolves each child in declaration
 * order and throws at the first missing id, so a constructed binding holds only non-null, final
 * references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import res.LayoutIds;
import res.ResourceIds;
import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatTextView;

public final class ItemSkinnedMediaBinding implements ViewBinding {
    @NonNull
    public final AppCompatCheckBox selectBox;

    @NonNull
    public final ShapeableImageView thumbnail;

    @NonNull
    public final ShapeableImageView cover;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final ShapeableImageView badge;

    /**
     * Looked up between badge and progress. If it is absent, bind stops here and reports
     * ResourceIds.overlay.
     */
    @NonNull
    public final SkinCompatImageView overlay;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final SkinCompatTextView title;

    @NonNull
    public final AppCompatTextView duration;

    @NonNull
    public final AppCompatTextView subtitle;

    /**
     * Filled from the view whose id is ResourceIds.detailText.
     */
    @NonNull
    public final AppCompatTextView size;

    @NonNull
    public final AppCompatTextView date;

    /**
     * Private and reached through getRoot, which the ViewBinding interface requires.
     */
    private final SkinCompatConstraintLayout root;

    private ItemSkinnedMediaBinding(
            @NonNull SkinCompatConstraintLayout root,
            @NonNull AppCompatCheckBox selectBox,
            @NonNull ShapeableImageView thumbnail,
            @NonNull ShapeableImageView cover,
            @NonNull AppCompatImageView icon,
            @NonNull ShapeableImageView badge,
            @NonNull SkinCompatImageView overlay,
            @NonNull ProgressBar progress,
            @NonNull SkinCompatTextView title,
            @NonNull AppCompatTextView duration,
            @NonNull AppCompatTextView subtitle,
            @NonNull AppCompatTextView size,
            @NonNull AppCompatTextView date) {
        this.root = root;
        this.selectBox = selectBox;
        this.thumbnail = thumbnail;
        this.cover = cover;
        this.icon = icon;
        this.badge = badge;
        this.overlay = overlay;
        this.progress = progress;
        this.title = title;
        this.duration = duration;
        this.subtitle = subtitle;
        this.size = size;
        this.date = date;
    }

    @Override
    @NonNull
    public SkinCompatConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemSkinnedMediaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the root gets layout params that match it. The actual attach is
        // left to the explicit addView below.
        View root = inflater.inflate(LayoutIds.itemSkinnedMedia, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSkinnedMediaBinding bind(@NonNull View rootView) {
        int id;
        // Each null result breaks out of this block to the single throw. Because id is assigned
        // before every lookup, it identifies the view that was not found. For example, a missing
        // title leaves id at ResourceIds.title.
        missingId: {
            id = ResourceIds.selectBox;
            // findChildViewById searches below rootView only, so each required view must be a
            // descendant of the root.
            AppCompatCheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
            if (selectBox == null) {
                break missingId;
            }

            id = ResourceIds.thumbnail;
            ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ResourceIds.cover;
            ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = ResourceIds.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ResourceIds.badge;
            ShapeableImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = ResourceIds.overlay;
            SkinCompatImageView overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = ResourceIds.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = ResourceIds.title;
            SkinCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ResourceIds.duration;
            AppCompatTextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }

            id = ResourceIds.subtitle;
            AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // This lookup uses ResourceIds.detailText, and its result fills the size field.
            id = ResourceIds.detailText;
            AppCompatTextView size = ViewBindings.findChildViewById(rootView, id);
            if (size == null) {
                break missingId;
            }

            id = ResourceIds.date;
            AppCompatTextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            // Casting the root happens only after every lookup succeeds. It throws
            // ClassCastException if the root is not a SkinCompatConstraintLayout.
            return new ItemSkinnedMediaBinding((SkinCompatConstraintLayout) rootView, selectBox, thumbnail, cover, icon, badge, overlay, progress, title, duration, subtitle, size, date);
        }
        // Reached only through a break. getResourceName converts the int id into package:type/name
        // text for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
