/*
 * Wraps an inflated dialog_video_list tree and exposes its children as fields: the title, count
 * and mode texts, the mode icon, the close text and the video list. inflate creates the views,
 * bind casts the root, and the constructor finds each child once, in order, so later code never
 * searches the tree again.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import videoplayer.R;

/**
 * Binding for the dialog_video_list layout: the player's queue (app.video.dialog.VideoListDialog).
 */
public final class DialogVideoListBinding implements ViewBinding {
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvCount;

    @NonNull
    public final AppCompatTextView tvMode;

    @NonNull
    public final AppCompatImageView ivMode;

    @NonNull
    public final AppCompatTextView btnClose;

    @NonNull
    public final RecyclerView rvVideos;

    private DialogVideoListBinding(@NonNull LinearLayout root) {
        this.root = root;
        // The first missing id throws and the remaining lookups never run, so bind returns either
        // a complete binding or none.
        tvTitle = find(root, R.id.tvTitle);
        tvCount = find(root, R.id.tvCount);
        tvMode = find(root, R.id.tvMode);
        ivMode = find(root, R.id.ivMode);
        btnClose = find(root, R.id.btnClose);
        rvVideos = find(root, R.id.rvVideos);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogVideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_video_list, parent, false);
        // The view was inflated unattached, so it is added exactly once. With attachToParent true,
        // parent must not be null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DialogVideoListBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the layout root is not a LinearLayout.
        return new DialogVideoListBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the id into its readable name for the message.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
