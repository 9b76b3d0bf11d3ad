/*
 * View binding for a layout whose whole content is one TextView, so the root and the row text are
 * the same view.
 */
package itemrow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenvaro.video.videoplayer5.R;

/**
 * Holds R.layout.item_row: one text row of a list dialog, its root.
 */
public final class ItemRowBinding implements ViewBinding {
    private final TextView rootView;

    private ItemRowBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static ItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so the layout params still come from the parent
        // when one is given.
        View root = inflater.inflate(R.layout.item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRowBinding bind(View rootView) {
        // Casts the root straight to TextView; any other root throws ClassCastException.
        return new ItemRowBinding((TextView) rootView);
    }
}
