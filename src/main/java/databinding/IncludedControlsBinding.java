/*
 * Gives typed access to the included_controls layout, a PIN entry page with a title, a
 * NumberPasswordInputView, a keypad container, a forgotPasswordTv text and a set of keys. Each
 * digit key is a MaterialCardView with a MaterialTextView inside, numbered 0 to 9 by name; the
 * delete and fingerprint keys are cards without a text field. inflate builds the tree and passes
 * it to bind, which casts the root and calls the private constructor, where every child is
 * resolved once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.notes.encryption.weight.NumberPasswordInputView;
import com.fenvaro.video.videoplayer5.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/** Binding for the included_controls layout (PIN page inside a parent fragment); every view is required. */
public final class IncludedControlsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView setNumberTipTitleTv;

    @NonNull
    public final NumberPasswordInputView passwordInputView;

    @NonNull
    public final LinearLayout keypadLayout;

    @NonNull
    public final TextView forgotPasswordTv;

    @NonNull
    public final MaterialCardView number0Layout;

    @NonNull
    public final MaterialTextView number0Tv;

    @NonNull
    public final MaterialCardView number1Layout;

    @NonNull
    public final MaterialTextView number1Tv;

    @NonNull
    public final MaterialCardView number2Layout;

    @NonNull
    public final MaterialTextView number2Tv;

    @NonNull
    public final MaterialCardView number3Layout;

    @NonNull
    public final MaterialTextView number3Tv;

    @NonNull
    public final MaterialCardView number4Layout;

    @NonNull
    public final MaterialTextView number4Tv;

    @NonNull
    public final MaterialCardView number5Layout;

    @NonNull
    public final MaterialTextView number5Tv;

    @NonNull
    public final MaterialCardView number6Layout;

    @NonNull
    public final MaterialTextView number6Tv;

    @NonNull
    public final MaterialCardView number7Layout;

    @NonNull
    public final MaterialTextView number7Tv;

    @NonNull
    public final MaterialCardView number8Layout;

    @NonNull
    public final MaterialTextView number8Tv;

    @NonNull
    public final MaterialCardView number9Layout;

    @NonNull
    public final MaterialTextView number9Tv;

    @NonNull
    public final MaterialCardView numberDeleteLayout;

    @NonNull
    public final MaterialCardView fingerprintLayout;

    /**
     * The ids here mix two styles: cards and a few others use snake_case such as number0_layout
     * and fingerprint_layout, while texts use camelCase such as number0Tv. A rename in the layout
     * must match the exact id used on each line.
     */
    private IncludedControlsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.setNumberTipTitleTv = ViewCompat.requireViewById(rootView, R.id.setNumberTipTitleTv);
        this.passwordInputView = ViewCompat.requireViewById(rootView, R.id.passwordInputView);
        this.keypadLayout = ViewCompat.requireViewById(rootView, R.id.keypadLayout);
        // The field forgotPasswordTv maps to R.id.forgot_password_tv, so searching the layout for
        // the field name will not find it.
        this.forgotPasswordTv = ViewCompat.requireViewById(rootView, R.id.forgot_password_tv);
        this.number0Layout = ViewCompat.requireViewById(rootView, R.id.number0_layout);
        this.number0Tv = ViewCompat.requireViewById(rootView, R.id.number0Tv);
        this.number1Layout = ViewCompat.requireViewById(rootView, R.id.number1_layout);
        this.number1Tv = ViewCompat.requireViewById(rootView, R.id.number1Tv);
        this.number2Layout = ViewCompat.requireViewById(rootView, R.id.number2_layout);
        this.number2Tv = ViewCompat.requireViewById(rootView, R.id.number2Tv);
        this.number3Layout = ViewCompat.requireViewById(rootView, R.id.number3_layout);
        this.number3Tv = ViewCompat.requireViewById(rootView, R.id.number3Tv);
        this.number4Layout = ViewCompat.requireViewById(rootView, R.id.number4_layout);
        this.number4Tv = ViewCompat.requireViewById(rootView, R.id.number4Tv);
        this.number5Layout = ViewCompat.requireViewById(rootView, R.id.number5_layout);
        this.number5Tv = ViewCompat.requireViewById(rootView, R.id.number5Tv);
        this.number6Layout = ViewCompat.requireViewById(rootView, R.id.number6_layout);
        this.number6Tv = ViewCompat.requireViewById(rootView, R.id.number6Tv);
        this.number7Layout = ViewCompat.requireViewById(rootView, R.id.number7_layout);
        this.number7Tv = ViewCompat.requireViewById(rootView, R.id.number7Tv);
        this.number8Layout = ViewCompat.requireViewById(rootView, R.id.number8_layout);
        this.number8Tv = ViewCompat.requireViewById(rootView, R.id.number8Tv);
        this.number9Layout = ViewCompat.requireViewById(rootView, R.id.number9_layout);
        this.number9Tv = ViewCompat.requireViewById(rootView, R.id.number9Tv);
        this.numberDeleteLayout = ViewCompat.requireViewById(rootView, R.id.number_delete_layout);
        // The fingerprint card is required like every other view, so a layout that lacks it makes
        // construction throw IllegalArgumentException.
        this.fingerprintLayout = ViewCompat.requireViewById(rootView, R.id.fingerprint_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedControlsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are not turned into layout params until
        // the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludedControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the LinearLayout itself, which bind
        // casts; attaching is done by addView instead.
        View view = inflater.inflate(R.layout.included_controls, parent, false);
        if (attachToParent) {
            // This line runs only when attachToParent is true, and parent must then be non-null.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static IncludedControlsBinding bind(@NonNull View rootView) {
        return new IncludedControlsBinding((LinearLayout) rootView);
    }
}
