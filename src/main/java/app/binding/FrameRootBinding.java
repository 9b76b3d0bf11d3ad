/*
 * Wraps the frameRoot layout, which has no child view ids to resolve. inflate optionally adds the
 * root to a parent and then calls bind, which casts the root to FrameLayout and stores that one
 * instance as both root and container.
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

public final class FrameRootBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    private final FrameLayout root;

    private FrameRootBinding(@NonNull FrameLayout root, @NonNull FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameRootBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach stays false here and is done below. When attachToParent is true, parent must not
        // be null.
        View root = inflater.inflate(LayoutIds.frameRoot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameRootBinding bind(@NonNull View rootView) {
        // An explicit null check, since no child lookup exists that could fail first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FrameLayout. The fields root and
        // container end up as the same instance.
        FrameLayout container = (FrameLayout) rootView;
        return new FrameRootBinding(container, container);
    }
}
