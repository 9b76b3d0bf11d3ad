/*
 * Adds an observer whose onDestroy removes every child of container, so the container should hold
 * only the banner. Views are dropped once, when the lifecycle is destroyed; nothing happens on
 * pause or stop.
 */
package util;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** Ties a banner container to a screen's lifecycle: the banner is released when the screen goes. */
public final class AdLifecycleBinder {

    private AdLifecycleBinder() {
    }

    public static void bind(Lifecycle lifecycle, ViewGroup container) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                container.removeAllViews();
            }
        });
    }
}
