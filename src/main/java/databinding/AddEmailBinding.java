/*
 * bind casts the inflated root to LinearLayout and resolves seven views by id; inflate reads
 * add_email, adds it to parent on request, then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the add_email layout (Recovery e-mail page); every view is required. */
public final class AddEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final AppCompatEditText emailEt;

    @NonNull
    public final TextView emailClearIv;

    @NonNull
    public final TextView errorEmailTipTv;

    @NonNull
    public final TextView selectGmailEmailTv;

    @NonNull
    public final AppCompatButton backBt;

    @NonNull
    public final AppCompatButton applyBt;

    private AddEmailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup throws IllegalArgumentException for an absent id and ClassCastException for
        // a view of another class.
        this.titleTv = ViewCompat.requireViewById(rootView, R.id.titleTv);
        this.emailEt = ViewCompat.requireViewById(rootView, R.id.emailEt);
        // Four fields take ids from the settings_encrypt_fragment set, such as backBt and applyBt,
        // so search the layout by id, not by field name.
        this.emailClearIv = ViewCompat.requireViewById(rootView, R.id.settings_encrypt_fragment_email_clear_iv);
        this.errorEmailTipTv = ViewCompat.requireViewById(rootView, R.id.errorEmailTipTv);
        this.selectGmailEmailTv = ViewCompat.requireViewById(rootView, R.id.settings_encrypt_fragment_email_choose);
        this.backBt = ViewCompat.requireViewById(rootView, R.id.settings_encrypt_fragment_back_bt);
        this.applyBt = ViewCompat.requireViewById(rootView, R.id.settings_encrypt_fragment_next_bt);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the layout root for bind rather than parent; parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.add_email, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AddEmailBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the root is not a LinearLayout.
        return new AddEmailBinding((LinearLayout) rootView);
    }
}
