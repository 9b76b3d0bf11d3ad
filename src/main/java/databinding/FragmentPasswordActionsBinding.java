/*
 * Wraps the fragment_password_actions layout, whose LinearLayoutCompat root holds an unlock text,
 * an unlock button and a MaterialTextView named otherPasswordTv. The factory methods inflate a
 * view tree or accept an existing one and route it through bind to the private constructor, which
 * resolves the three children by id. FragmentPasswordTipBinding resolves the same three ids under
 * the same field names from its own layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;
import com.google.android.material.textview.MaterialTextView;

/** Binding for the fragment_password_actions layout (Fingerprint page inside a parent fragment); every view is required. */
public final class FragmentPasswordActionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TextView unlockView;

    @NonNull
    public final Button unlockButton;

    @NonNull
    public final MaterialTextView otherPasswordTv;

    /**
     * If any of the three ids is missing under rootView, construction throws
     * IllegalArgumentException here.
     */
    private FragmentPasswordActionsBinding(@NonNull LinearLayoutCompat rootView) {
        this.rootView = rootView;
        this.unlockView = ViewCompat.requireViewById(rootView, R.id.unlockView);
        this.unlockButton = ViewCompat.requireViewById(rootView, R.id.unlockButton);
        this.otherPasswordTv = ViewCompat.requireViewById(rootView, R.id.otherPasswordTv);
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPasswordActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPasswordActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching happens through addView below, so
        // the view returned to bind is always the inflated LinearLayoutCompat.
        View view = inflater.inflate(R.layout.fragment_password_actions, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentPasswordActionsBinding bind(@NonNull View rootView) {
        return new FragmentPasswordActionsBinding((LinearLayoutCompat) rootView);
    }
}
