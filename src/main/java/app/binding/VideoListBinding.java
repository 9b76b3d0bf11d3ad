/*
 * Binds a video list layout: a frame root holding an empty-state image, an included controls
 * header and a RecyclerView. bind looks up the image, then finds the header's container view and
 * hands it to IncludedControlsBinding.bind, then finds the list. It throws, naming the first id
 * missing at this level. The container field is not looked up; it is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class VideoListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView emptyImage;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final IncludedControlsBinding headerBinding;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Only bind calls this private constructor, after each lookup has returned a view.
     */
    private VideoListBinding(@NonNull FrameLayout rootView,
                             @NonNull ImageView emptyImage,
                             @NonNull FrameLayout container,
                             @NonNull IncludedControlsBinding headerBinding,
                             @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyImage = emptyImage;
        this.container = container;
        this.headerBinding = headerBinding;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoListBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent supplies layout params; attaching is left to attachToParent and needs a
        // non-null parent.
        View view = inflater.inflate(LayoutIds.video_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static VideoListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIds.empty_image;
            ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
            if (emptyImage == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, before the header
            // and list ids are checked.
            FrameLayout container = (FrameLayout) rootView;
            id = ResourceIds.controls_header;
            // Only the included header's root is found here; its own children are handled by
            // IncludedControlsBinding.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // Runs before video_recycler_view is checked, so the header is dealt with first.
            IncludedControlsBinding headerBinding =
                    IncludedControlsBinding.bind(headerView);

            id = ResourceIds.video_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reached only when the image, header and list were all found. container and this root
            // are the same object.
            return new VideoListBinding((FrameLayout) rootView,
                    emptyImage,
                    container,
                    headerBinding,
                    recyclerView);
        }

        // Runs only after a break; the message names whichever of the three ids was being looked
        // up when it failed.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
