/*
 * Binds the set_finger_fragment layout, a LinearLayout root with a TextView stored as authBt and a
 * Button stored as fallbackBt. inflate builds the tree and bind wraps an existing one; both reach
 * the private constructor, which resolves the two children once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the set_finger_fragment layout (Fingerprint set-up page); every view is required. */
public final class SetFingerFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView authBt;

    @NonNull
    public final Button fallbackBt;

    private SetFingerFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The field names are shorter than their ids,
        // settings_encrypt_fragment_fingerprint_auth_bt and
        // settings_encrypt_fragment_fingerprint_fallback_bt, so a rename in the layout must be
        // matched on these two lines.
        this.authBt = ViewCompat.requireViewById(rootView, R.id.settings_encrypt_fragment_fingerprint_auth_bt);
        this.fallbackBt = ViewCompat.requireViewById(rootView, R.id.settings_encrypt_fragment_fingerprint_fallback_bt);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SetFingerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SetFingerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.set_finger_fragment, parent, false);
        if (attachToParent) {
            // This line runs only when attachToParent is true, which requires a non-null parent.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SetFingerFragmentBinding bind(@NonNull View rootView) {
        return new SetFingerFragmentBinding((LinearLayout) rootView);
    }
}
