/*
 * Wraps the video info layout: a ConstraintLayout root holding two image views, nine text views
 * and a close view, each exposed as a public final field. bind looks up twelve ids in a fixed
 * order into an array, and the private constructor reads that array back by index, so the two
 * orders must match. inflate builds the layout detached, attaches it only when asked, and then
 * calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.videoplayer5.R;

/**
 * Holds the views of R.layout.video_info: a video's details, as the info sheet (title, duration,
 * resolution, format) and the info dialog (name, count) show them.
 */
public final class VideoInfoBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView ivThumbnail;
    public final ImageView ivEncrypted;
    public final TextView tvTitle;
    public final TextView tvName;
    public final TextView tvCount;
    public final TextView tvDuration;
    public final TextView tvSize;
    public final TextView tvResolution;
    public final TextView tvFormat;
    public final TextView tvDate;
    public final TextView tvPath;
    public final View btnClose;

    /**
     * Positions in v follow the id array in bind: index 2 is the title view and index 11 is the
     * close view. Reordering one side without the other casts the wrong view or throws
     * ClassCastException.
     */
    private VideoInfoBinding(ConstraintLayout rootView, View[] v) {
        this.rootView = rootView;
        this.ivThumbnail = (ImageView) v[0];
        this.ivEncrypted = (ImageView) v[1];
        this.tvTitle = (TextView) v[2];
        this.tvName = (TextView) v[3];
        this.tvCount = (TextView) v[4];
        this.tvDuration = (TextView) v[5];
        this.tvSize = (TextView) v[6];
        this.tvResolution = (TextView) v[7];
        this.tvFormat = (TextView) v[8];
        this.tvDate = (TextView) v[9];
        this.tvPath = (TextView) v[10];
        // The close view is stored as a plain View with no cast, so any view class may sit at that
        // id.
        this.btnClose = v[11];
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static VideoInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoInfoBinding bind(View rootView) {
        int[] ids = {R.id.iv_thumbnail, R.id.iv_encrypted, R.id.tv_title, R.id.tv_name, R.id.tv_count, R.id.tv_duration,
                R.id.tv_size, R.id.tv_resolution, R.id.tv_format, R.id.tv_date, R.id.tv_path, R.id.btn_close};
        View[] views = new View[ids.length];
        // The loop stops at the first id it cannot find, and the exception names that id's
        // resource, so only the first gap in the layout is reported.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new VideoInfoBinding((ConstraintLayout) rootView, views);
    }
}
