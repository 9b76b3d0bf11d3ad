/*
 * Gives typed access to the layout_selection_bar layout: a LinearLayout root with a back
 * ImageButton, a select-all CheckBox, share and selection-action Buttons, and a selected-count
 * text. The static inflate overloads build the tree, and bind wraps one that is already inflated.
 * Both reach the private constructor, which resolves all five children once and fails on the first
 * missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the layout_selection_bar layout; every view is required. */
public final class LayoutSelectionBarBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.ImageButton btnBack;

    @NonNull
    public final android.widget.CheckBox cbSelectAll;

    @NonNull
    public final android.widget.Button btnShare;

    @NonNull
    public final android.widget.Button btnSelectionAction;

    @NonNull
    public final android.widget.TextView tvSelectedCount;

    /**
     * Each lookup throws IllegalArgumentException for an id not found under rootView, so all five
     * fields are non-null once construction returns.
     */
    private LayoutSelectionBarBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.btnBack = ViewCompat.requireViewById(rootView, R.id.btn_back);
        this.cbSelectAll = ViewCompat.requireViewById(rootView, R.id.cb_select_all);
        this.btnShare = ViewCompat.requireViewById(rootView, R.id.btn_share);
        this.btnSelectionAction = ViewCompat.requireViewById(rootView, R.id.btn_selection_action);
        this.tvSelectedCount = ViewCompat.requireViewById(rootView, R.id.tv_selected_count);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSelectionBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is inflated detached and its layout_
        // attributes produce no layout params yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSelectionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_selection_bar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutSelectionBarBinding bind(@NonNull View rootView) {
        return new LayoutSelectionBarBinding((android.widget.LinearLayout) rootView);
    }
}
