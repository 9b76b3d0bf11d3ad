/*
 * Binds the settings_password layout, a ScrollView root holding two password item rows with an
 * icon each, a changeMenuLayout, and two more rows, changePasswordItem and verifyEmailItem.
 * Creation goes through inflate or bind into the private constructor. The constructor resolves all
 * seven children once and throws IllegalArgumentException on the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the settings_password layout (Password settings page); every view is required. */
public final class SettingsPasswordBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout firstPasswordItem;

    @NonNull
    public final ImageView firstPasswordIcon;

    @NonNull
    public final LinearLayout secondPasswordItem;

    @NonNull
    public final ImageView secondPasswordIcon;

    @NonNull
    public final LinearLayout changeMenuLayout;

    @NonNull
    public final LinearLayout changePasswordItem;

    @NonNull
    public final LinearLayout verifyEmailItem;

    /**
     * Lookups search every descendant of the root, so views nested inside changeMenuLayout or
     * other groups still resolve from rootView.
     */
    private SettingsPasswordBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.firstPasswordItem = ViewCompat.requireViewById(rootView, R.id.first_password_item);
        this.firstPasswordIcon = ViewCompat.requireViewById(rootView, R.id.firstPasswordIcon);
        this.secondPasswordItem = ViewCompat.requireViewById(rootView, R.id.second_password_item);
        this.secondPasswordIcon = ViewCompat.requireViewById(rootView, R.id.secondPasswordIcon);
        this.changeMenuLayout = ViewCompat.requireViewById(rootView, R.id.changeMenuLayout);
        this.changePasswordItem = ViewCompat.requireViewById(rootView, R.id.change_password_item);
        this.verifyEmailItem = ViewCompat.requireViewById(rootView, R.id.verify_email_item);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When a parent is given, it supplies layout params only, and the inflater returns the
     * ScrollView itself, which bind needs. Attaching is left to addView when attachToParent is
     * true, which then requires a non-null parent.
     */
    @NonNull
    public static SettingsPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.settings_password, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SettingsPasswordBinding bind(@NonNull View rootView) {
        return new SettingsPasswordBinding((ScrollView) rootView);
    }
}
