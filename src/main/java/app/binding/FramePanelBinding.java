/*
 * Wraps the framePanel layout, whose root is itself the only bound view. inflate optionally
 * attaches the root to a parent and then calls bind, which casts the root to FrameLayout and
 * stores it as both root and panel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import res.LayoutIds;

public final class FramePanelBinding implements ViewBinding {
    @NonNull
    public final FrameLayout panel;

    private final FrameLayout root;

    private FramePanelBinding(@NonNull FrameLayout root, @NonNull FrameLayout panel) {
        this.root = root;
        this.panel = panel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FramePanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is forced false here and handled below. If attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(LayoutIds.framePanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FramePanelBinding bind(@NonNull View rootView) {
        // An explicit null check, because no child lookup happens here to fail first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FrameLayout. No child ids are checked.
        FrameLayout panel = (FrameLayout) rootView;
        return new FramePanelBinding(panel, panel);
    }
}
