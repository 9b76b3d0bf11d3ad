/*
 * Gives typed access to the settings_encryption layout, a NestedScrollView root. It contains three
 * row layouts with a SwitchCompat each, for fingerprint unlock, note encryption and app lock, plus
 * a password row, a divider view, and a title and body text. Each row layout and its switch are
 * separate fields, so a caller can attach listeners to either. inflate builds the tree and bind
 * wraps an existing one; both end in the private constructor, which resolves every child once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the settings_encryption layout (Encryption settings page); every view is required. */
public final class SettingsEncryptionBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Rows use snake_case ids such as fingerprint_unlock_layout, while their switches use
     * camelCase ids such as fingerprintUnlockSwitch; each line must match the exact id in the
     * layout.
     */
    @NonNull
    public final LinearLayout fingerprintUnlockLayout;

    @NonNull
    public final SwitchCompat fingerprintUnlockSwitch;

    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final LinearLayout noteEncryptionLayout;

    @NonNull
    public final SwitchCompat noteEncryptionSwitch;

    @NonNull
    public final LinearLayout appLockLayout;

    @NonNull
    public final SwitchCompat appLockSwitch;

    /**
     * useLineView is typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View useLineView;

    @NonNull
    public final TextView useTitleTv;

    @NonNull
    public final TextView useContainerTv;

    private SettingsEncryptionBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        this.fingerprintUnlockLayout = ViewCompat.requireViewById(rootView, R.id.fingerprint_unlock_layout);
        this.fingerprintUnlockSwitch = ViewCompat.requireViewById(rootView, R.id.fingerprintUnlockSwitch);
        this.passwordLayout = ViewCompat.requireViewById(rootView, R.id.password_layout);
        this.noteEncryptionLayout = ViewCompat.requireViewById(rootView, R.id.note_encryption_layout);
        this.noteEncryptionSwitch = ViewCompat.requireViewById(rootView, R.id.noteEncryptionSwitch);
        this.appLockLayout = ViewCompat.requireViewById(rootView, R.id.app_lock_layout);
        this.appLockSwitch = ViewCompat.requireViewById(rootView, R.id.appLockSwitch);
        this.useLineView = ViewCompat.requireViewById(rootView, R.id.useLineView);
        this.useTitleTv = ViewCompat.requireViewById(rootView, R.id.useTitleTv);
        this.useContainerTv = ViewCompat.requireViewById(rootView, R.id.useContainerTv);
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsEncryptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsEncryptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.settings_encryption, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SettingsEncryptionBinding bind(@NonNull View rootView) {
        // The root must be a NestedScrollView, not a plain ScrollView, or this cast throws
        // ClassCastException.
        return new SettingsEncryptionBinding((NestedScrollView) rootView);
    }
}
