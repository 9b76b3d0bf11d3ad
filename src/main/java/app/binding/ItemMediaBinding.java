/*
 * Gives typed access to the eleven child views of the itemMedia layout, whose root is a
 * SkinCompatConstraintLayout. inflate inflates the layout, adds it to the parent when asked, and
 * passes the root to bind. bind looks up each child by id in declaration order and stops at the
 * first one absent, throwing with that view's resource name. The constructor only runs after all
 * eleven lookups succeed, so every public field is non-null. The fields are final and tied to the
 * single tree they came from.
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
import skin.support.widget.SkinCompatTextView;

public final class ItemMediaBinding implements ViewBinding {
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
     * Private and returned by getRoot, as the ViewBinding interface requires.
     */
    private final SkinCompatConstraintLayout root;

    private ItemMediaBinding(
            @NonNull SkinCompatConstraintLayout root,
            @NonNull AppCompatCheckBox selectBox,
            @NonNull ShapeableImageView thumbnail,
            @NonNull ShapeableImageView cover,
            @NonNull AppCompatImageView icon,
            @NonNull ShapeableImageView badge,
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
    public static ItemMediaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the root gets layout params that match it. Attaching is left
        // false so that adding happens only below.
        View root = inflater.inflate(LayoutIds.itemMedia, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMediaBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that returns null breaks out of this block to the single throw. id is
        // assigned before each lookup, so it names the view that failed. For example, a missing
        // progress leaves id at ResourceIds.progress.
        missingId: {
            id = ResourceIds.selectBox;
            // findChildViewById searches the descendants of rootView, so each required view must
            // sit below the root.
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

            // The cast happens only after every lookup has succeeded. It throws ClassCastException
            // if the root is not a SkinCompatConstraintLayout.
            return new ItemMediaBinding((SkinCompatConstraintLayout) rootView, selectBox, thumbnail, cover, icon, badge, progress, title, duration, subtitle, size, date);
        }
        // Reached only through a break. getResourceName turns the int id into package:type/name
        // text for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
