/*
 * Wraps the video options layout: a ConstraintLayout root with seven text views. bind resolves
 * their ids in a fixed order into a TextView array, and the private constructor assigns the fields
 * from that array by index, so the two orders must agree. inflate builds the layout detached,
 * attaches it only when asked, and calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.videoplayer5.R;

/**
 * Holds the views of R.layout.video_options: the name and count of an item and its actions.
 */
public final class VideoOptionsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView tvName;
    public final TextView tvCount;
    public final TextView tvSaveToGallery;
    public final TextView tvRename;
    public final TextView tvDelete;
    public final TextView tvOpenFolder;
    public final TextView tvMove;

    /**
     * v[0] is the name view and v[6] is the move view, in the same order as the id array in bind.
     */
    private VideoOptionsBinding(ConstraintLayout rootView, TextView[] v) {
        this.rootView = rootView;
        this.tvName = v[0];
        this.tvCount = v[1];
        this.tvSaveToGallery = v[2];
        this.tvRename = v[3];
        this.tvDelete = v[4];
        this.tvOpenFolder = v[5];
        this.tvMove = v[6];
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static VideoOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoOptionsBinding bind(View rootView) {
        int[] ids = {R.id.tv_name, R.id.tv_count, R.id.tv_save_to_gallery, R.id.tv_rename, R.id.tv_delete, R.id.tv_open_folder, R.id.tv_move};
        TextView[] views = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The array is typed TextView, so each found view is cast as it is stored, and a
            // non-text view at one of these ids throws ClassCastException. A missing id throws
            // NullPointerException naming that resource, and no lookups run after it.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new VideoOptionsBinding((ConstraintLayout) rootView, views);
    }
}
