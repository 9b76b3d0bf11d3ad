/*
 * Wraps the pattern unlock layout: a LinearLayout root holding an app icon, a tip label, the
 * pattern view and two text links. The lookups happen in the private constructor through
 * ViewCompat.requireViewById, which throws as soon as an id is absent, so a finished binding has
 * every field set. Both inflate overloads build the layout detached and hand it to bind, which
 * casts the root and constructs.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.tools.patternlocker.PatternLockerView;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the fragment_pattern_unlock layout (Pattern unlock page); every view is required. */
public final class FragmentPatternUnlockBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView appIconIv;

    @NonNull
    public final TextView usePatternTipTitleTv;

    @NonNull
    public final PatternLockerView patternLockerView;

    @NonNull
    public final TextView useFingerprintTv;

    @NonNull
    public final TextView forgotPasswordTv;

    /**
     * Fields are resolved in declaration order, so construction stops at the first absent id and
     * no partly filled binding is ever returned.
     */
    private FragmentPatternUnlockBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.appIconIv = ViewCompat.requireViewById(rootView, R.id.appIconIv);
        this.usePatternTipTitleTv = ViewCompat.requireViewById(rootView, R.id.usePatternTipTitleTv);
        this.patternLockerView = ViewCompat.requireViewById(rootView, R.id.patternLockerView);
        this.useFingerprintTv = ViewCompat.requireViewById(rootView, R.id.use_fingerprint_tv);
        this.forgotPasswordTv = ViewCompat.requireViewById(rootView, R.id.forgot_password_tv);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPatternUnlockBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPatternUnlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_pattern_unlock, parent, false);
        // With attachToParent true, parent must be non-null. Because the inflate call above never
        // attaches, this addView is the only place the root joins parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentPatternUnlockBinding bind(@NonNull View rootView) {
        return new FragmentPatternUnlockBinding((LinearLayout) rootView);
    }
}
