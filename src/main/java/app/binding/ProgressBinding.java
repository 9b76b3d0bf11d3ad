/*
 * Bundles the progress dialog layout's LinearLayout root with its text view and progress bar, so
 * callers reach both without looking them up. inflate builds the layout, attaches it only when
 * asked, and hands the root to bind. bind finds each child by id and builds the holder. bind also
 * accepts a root that was inflated somewhere else.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

/**
 * Holds the views of LayoutIds.dialog_progress: the text and the bar of a task's progress dialog.
 */
public final class ProgressBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvProgress;

    public final ProgressBar progressBar;

    private ProgressBinding(LinearLayout rootView, TextView tvProgress, ProgressBar progressBar) {
        this.rootView = rootView;
        this.tvProgress = tvProgress;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached, with parent supplying only layout params, and is
        // added by hand afterwards, so the returned view is always the layout's own root.
        View root = inflater.inflate(LayoutIds.dialog_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressBinding bind(View rootView) {
        // id always holds the last id looked up, so the exception below names the child that was
        // missing: when only the progress bar is absent, it reports the progress-bar id, not the
        // text id.
        int id = ResourceIds.tv_progress;
        TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
        if (tvProgress != null) {
            id = ResourceIds.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                // The root is cast, so a root that is not a LinearLayout fails with
                // ClassCastException even when both children are present.
                return new ProgressBinding((LinearLayout) rootView, tvProgress, progressBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
