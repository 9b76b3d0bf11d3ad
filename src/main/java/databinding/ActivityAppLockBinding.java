/*
 * bind casts the root to LinearLayout and finds each child by id once; inflate reads the layout,
 * adds it to parent on request, and binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the activity_app_lock layout (Lock screen); every view is required. */
public final class ActivityAppLockBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout adBottomLayout;

    @NonNull
    public final View adBottomEmptyLayout;

    private ActivityAppLockBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // requireViewById throws IllegalArgumentException when the id is absent, so a mismatched
        // layout fails here, not at first use.
        this.adBottomLayout = ViewCompat.requireViewById(rootView, R.id.ad_bottom_layout);
        this.adBottomEmptyLayout = ViewCompat.requireViewById(rootView, R.id.ad_bottom_empty_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppLockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root, which bind needs; parent still
        // supplies the root's layout params.
        View view = inflater.inflate(R.layout.activity_app_lock, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityAppLockBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the view is not a LinearLayout.
        return new ActivityAppLockBinding((LinearLayout) rootView);
    }
}
