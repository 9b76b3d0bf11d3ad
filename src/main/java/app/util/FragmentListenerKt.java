/*
 * Creates a FragmentListener bound to the given activity and listener, rejecting a null for either
 * argument before the object is constructed.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import app.util.FragmentListener;

import androidx.fragment.app.FragmentActivity;

public abstract class FragmentListenerKt {
    public static final FragmentListener createFragmentListener(FragmentActivity fragmentActivity, FragmentListener.Listener listener) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        return new FragmentListener(fragmentActivity, listener);
    }
}
