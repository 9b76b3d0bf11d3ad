/*
 * Gives typed access to the fragment_password_tip layout. Its ConstraintLayout root holds an app
 * icon, a hint text, and the same unlock text, unlock button and otherPasswordTv that
 * FragmentPasswordActionsBinding resolves. Construction follows the shared path: inflate builds
 * the tree, bind casts the root, and the constructor resolves each child once, failing on the
 * first absent id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;
import com.google.android.material.textview.MaterialTextView;

/** Binding for the fragment_password_tip layout (Fingerprint lock page); every view is required. */
public final class FragmentPasswordTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView appIconIv;

    @NonNull
    public final TextView hintTv;

    @NonNull
    public final TextView unlockView;

    @NonNull
    public final Button unlockButton;

    @NonNull
    public final MaterialTextView otherPasswordTv;

    /**
     * Lookups search the whole subtree of rootView, not only its direct children, so views nested
     * anywhere inside the ConstraintLayout are found.
     */
    private FragmentPasswordTipBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.appIconIv = ViewCompat.requireViewById(rootView, R.id.appIconIv);
        this.hintTv = ViewCompat.requireViewById(rootView, R.id.hintTv);
        this.unlockView = ViewCompat.requireViewById(rootView, R.id.unlockView);
        this.unlockButton = ViewCompat.requireViewById(rootView, R.id.unlockButton);
        this.otherPasswordTv = ViewCompat.requireViewById(rootView, R.id.otherPasswordTv);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPasswordTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPasswordTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_password_tip, parent, false);
        // Callers passing true must also pass a parent; the overload without a parent always
        // passes false, so it never reaches addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentPasswordTipBinding bind(@NonNull View rootView) {
        return new FragmentPasswordTipBinding((ConstraintLayout) rootView);
    }
}
