/*
 * bind takes an inflated root, casts it to LinearLayout and looks up btnBack, tvTitle and the two
 * ad views by id; inflate reads the layout, adds it to parent on request, then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the activity_encryption_register layout (Registration host); every view is required. */
public final class ActivityEncryptionRegisterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final FrameLayout adBottomLayout;

    @NonNull
    public final View adBottomEmptyLayout;

    private ActivityEncryptionRegisterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup throws IllegalArgumentException if the id is absent, so a layout missing any
        // of these views fails at bind time.
        this.btnBack = ViewCompat.requireViewById(rootView, R.id.btn_back);
        this.tvTitle = ViewCompat.requireViewById(rootView, R.id.tv_title);
        this.adBottomLayout = ViewCompat.requireViewById(rootView, R.id.ad_bottom_layout);
        this.adBottomEmptyLayout = ViewCompat.requireViewById(rootView, R.id.ad_bottom_empty_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEncryptionRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEncryptionRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the layout's own root as the return value, so bind gets it rather
        // than parent; parent only lends layout params.
        View view = inflater.inflate(R.layout.activity_encryption_register, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityEncryptionRegisterBinding bind(@NonNull View rootView) {
        // A root of any other type throws ClassCastException.
        return new ActivityEncryptionRegisterBinding((LinearLayout) rootView);
    }
}
