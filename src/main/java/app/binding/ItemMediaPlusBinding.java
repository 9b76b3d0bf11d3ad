/*
 * Gives typed access to the twelve child views of the itemMediaPlus layout, whose root is a
 * SkinCompatConstraintLayout. Compared with ItemMediaBinding, the view set adds an overlay image.
 * inflate inflates the layout, optionally adds it to the parent, and passes the root to bind. bind
 * resolves each child by id in declaration order and throws at the first one missing, so a
 * constructed binding always holds twelve non-null, final view references.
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

public final class ItemMediaPlusBinding implements ViewBinding {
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
     * Looked up after badge and before progress. If it is missing, the error names
     * ResourceIds.overlay, and the later lookups do not run.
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
     * Private and returned through getRoot, as the ViewBinding interface requires.
     */
    private final SkinCompatConstraintLayout root;

    private ItemMediaPlusBinding(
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
    public static ItemMediaPlusBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so layout params are created for the root. Attaching is kept false
        // so that adding happens only in the branch below.
        View root = inflater.inflate(LayoutIds.itemMediaPlus, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMediaPlusBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block to the one throw below. id is set
        // before each lookup, so it still names the view that was missing. For example, if
        // duration is null, the message reports ResourceIds.duration.
        missingId: {
            id = ResourceIds.selectBox;
            // findChildViewById looks only among the descendants of rootView, never at rootView
            // itself.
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

            // This lookup uses ResourceIds.detailText, and its result is stored in the size field.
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

            // The root cast runs only after all twelve lookups succeed. It throws
            // ClassCastException if the root is not a SkinCompatConstraintLayout.
            return new ItemMediaPlusBinding((SkinCompatConstraintLayout) rootView, selectBox, thumbnail, cover, icon, badge, overlay, progress, title, duration, subtitle, size, date);
        }
        // Runs only after a break. getResourceName turns the numeric id into package:type/name
        // form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
