/*
 * Wraps an already-inflated view as this binding. bind is the only factory, so the caller must
 * inflate the layout first.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the controls_header layout included by video_list. It binds only its root.
 */
public final class IncludedControlsBinding implements ViewBinding {
    private final LinearLayout root;

    private IncludedControlsBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IncludedControlsBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when the root is not a LinearLayout, since nothing
        // else is checked.
        return new IncludedControlsBinding((LinearLayout) rootView);
    }
}
