/*
 * Wraps the frameSlot layout, which binds no child views. inflate optionally adds the inflated
 * root to a parent and then calls bind, which casts the root to FrameLayout and stores that one
 * object as both root and container.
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

public final class FrameSlotBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    private final FrameLayout root;

    private FrameSlotBinding(@NonNull FrameLayout root, @NonNull FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameSlotBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is left false and done by the branch below. With attachToParent true, parent must
        // be non-null.
        View root = inflater.inflate(LayoutIds.frameSlot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameSlotBinding bind(@NonNull View rootView) {
        // An explicit null check, because bind performs no child lookup that could fail first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FrameLayout. root and container end up
        // referring to the same view.
        FrameLayout container = (FrameLayout) rootView;
        return new FrameSlotBinding(container, container);
    }
}
