/*
 * Binds one video item view: a frame root holding a thumbnail, an info layout, title and duration
 * text views, and a "more" icon. Either inflate overload inflates the layout and passes it to
 * bind. bind looks up the five children in order and throws, naming the first one that is missing.
 * The instance keeps final references, so it stays bound to the single item view it was built
 * from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import res.LayoutIds;
import res.ResourceIds;

public final class VideoItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ShapeableImageView thumbnail;

    @NonNull
    public final RelativeLayout infoLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final AppCompatImageView moreIcon;

    /**
     * Private; only bind calls it, after each view has been checked for null.
     */
    private VideoItemBinding(@NonNull FrameLayout rootView,
                             @NonNull ShapeableImageView thumbnail,
                             @NonNull RelativeLayout infoLayout,
                             @NonNull TextView titleText,
                             @NonNull TextView durationText,
                             @NonNull AppCompatImageView moreIcon) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.infoLayout = infoLayout;
        this.titleText = titleText;
        this.durationText = durationText;
        this.moreIcon = moreIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent and no attach, so the root has no layout params from a parent until the
     * caller adds it somewhere.
     */
    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent decides whether the view is
        // attached.
        View view = inflater.inflate(LayoutIds.video_item, parent, false);
        // Attaching with a null parent throws NullPointerException on addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static VideoItemBinding bind(@NonNull View rootView) {
        int id;
        // Each null result breaks to the throw. For example, if ivMore is missing, the first four
        // lookups pass, id stays at ivMore, and that id is reported.
        missingId: {
            id = ResourceIds.item_thumbnail;
            // findChildViewById checks only the views under rootView, never rootView itself.
            ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ResourceIds.info_layout;
            RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ResourceIds.item_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.item_duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = ResourceIds.ivMore;
            AppCompatImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
            if (moreIcon == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; rootView must be a FrameLayout for this
            // cast.
            return new VideoItemBinding((FrameLayout) rootView,
                    thumbnail,
                    infoLayout,
                    titleText,
                    durationText,
                    moreIcon);
        }

        // Runs only after a break and names the last id that was looked up.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
