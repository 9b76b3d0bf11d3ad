/*
 * Wraps the layout_permission layout, a LinearLayout root holding one ImageButton, refreshBtn,
 * resolved by id. Creation always goes through bind, either directly or after inflate. bind hands
 * the cast root to the private constructor, which performs the lookup once.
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

/** Binding for the layout_permission layout; every view is required. */
public final class LayoutPermissionBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.ImageButton refreshBtn;

    private LayoutPermissionBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.refreshBtn = ViewCompat.requireViewById(rootView, R.id.refresh_btn);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the inflater return this layout's root rather
        // than the parent, which the cast in bind depends on.
        View view = inflater.inflate(R.layout.layout_permission, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutPermissionBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new LayoutPermissionBinding((android.widget.LinearLayout) rootView);
    }
}
