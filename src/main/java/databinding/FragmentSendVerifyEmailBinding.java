/*
 * Binds the fragment_send_verify_email layout, a ScrollView root around a ConstraintLayout content
 * area. The content area holds two tip texts, a VerifyCodeEditText, a CountDownTextView named
 * tvResend, a LoadingButton named btnComplete and a feedback text. Instances come from inflate or
 * bind, which both end in the private constructor. The constructor resolves every child once, so
 * later code reads final fields instead of searching the tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.notes.encryption.weight.CountDownTextView;
import com.fenvaro.notes.encryption.weight.VerifyCodeEditText;
import com.fenvaro.tools.btnloader.LoadingButton;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the fragment_send_verify_email layout (Recovery e-mail code page); every view is required. */
public final class FragmentSendVerifyEmailBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * The inner ConstraintLayout is exposed as its own field. The remaining views are looked up
     * from the ScrollView root, and findViewById searches all descendants, so they resolve whether
     * or not they sit inside this container.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView verifyEmailTipTv;

    @NonNull
    public final VerifyCodeEditText verifyEt;

    @NonNull
    public final CountDownTextView tvResend;

    @NonNull
    public final LoadingButton btnComplete;

    @NonNull
    public final TextView feedbackTv;

    private FragmentSendVerifyEmailBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.contentLayout = ViewCompat.requireViewById(rootView, R.id.contentLayout);
        this.tvTip = ViewCompat.requireViewById(rootView, R.id.tvTip);
        this.verifyEmailTipTv = ViewCompat.requireViewById(rootView, R.id.verifyEmailTipTv);
        this.verifyEt = ViewCompat.requireViewById(rootView, R.id.verifyEt);
        this.tvResend = ViewCompat.requireViewById(rootView, R.id.tvResend);
        this.btnComplete = ViewCompat.requireViewById(rootView, R.id.btnComplete);
        this.feedbackTv = ViewCompat.requireViewById(rootView, R.id.feedbackTv);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_send_verify_email, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentSendVerifyEmailBinding bind(@NonNull View rootView) {
        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        return new FragmentSendVerifyEmailBinding((ScrollView) rootView);
    }
}
