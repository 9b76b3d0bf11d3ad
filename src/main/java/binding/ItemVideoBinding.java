/*
 * Wraps one inflated item_video row and exposes its thumbnail, title, duration, play icon and play
 * button as fields. inflate creates the row, bind casts its root, and the constructor finds every
 * child once. Holding the binding therefore spares repeated searches of the row.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import videoplayer.R;

/**
 * Binding for the item_video layout: one row of the player's queue (app.video.dialog.VideoListDialog).
 */
public final class ItemVideoBinding implements ViewBinding {
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView ivThumb;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvDuration;

    @NonNull
    public final AppCompatImageView ivPlay;

    @NonNull
    public final AppCompatButton btnPlay;

    private ItemVideoBinding(@NonNull ConstraintLayout root) {
        this.root = root;
        ivThumb = find(root, R.id.ivThumb);
        tvTitle = find(root, R.id.tvTitle);
        tvDuration = find(root, R.id.tvDuration);
        ivPlay = find(root, R.id.ivPlay);
        // The button's layout id is PLAY, unlike its field name, so renaming it in the layout
        // means changing this lookup.
        btnPlay = find(root, R.id.PLAY);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_video, parent, false);
        // With attachToParent false the row comes back unattached, so a caller such as a
        // RecyclerView adapter can attach it itself.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemVideoBinding bind(@NonNull View rootView) {
        // The row's root must be a ConstraintLayout or the cast throws.
        return new ItemVideoBinding((ConstraintLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // A missing child stops binding with its resource name in the message.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
