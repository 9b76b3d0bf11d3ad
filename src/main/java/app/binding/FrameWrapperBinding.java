/*
 * Wraps the frameWrapper layout, whose root is the only view exposed. inflate optionally adds the
 * root to a parent and then calls bind, which casts the root to FrameLayout and uses it for both
 * root and wrapper.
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

public final class FrameWrapperBinding implements ViewBinding {
    @NonNull
    public final FrameLayout wrapper;

    private final FrameLayout root;

    private FrameWrapperBinding(@NonNull FrameLayout root, @NonNull FrameLayout wrapper) {
        this.root = root;
        this.wrapper = wrapper;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameWrapperBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is kept false here and done below. If attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(LayoutIds.frameWrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameWrapperBinding bind(@NonNull View rootView) {
        // An explicit null check, since no child lookup precedes the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FrameLayout. root and wrapper become the
        // same instance.
        FrameLayout wrapper = (FrameLayout) rootView;
        return new FrameWrapperBinding(wrapper, wrapper);
    }
}
