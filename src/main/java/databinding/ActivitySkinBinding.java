/*
 * bind casts the inflated root to LinearLayout and resolves thirteen views by id: the top bar, a
 * ViewPager2, a confirm button, and a FrameLayout with its own Button for each of five skins.
 * inflate reads activity_skin, adds it to parent on request, then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the activity_skin layout; every view is required. */
public final class ActivitySkinBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final com.fenvaro.videolibrary.ui.weiget.view.TopBarView topBar;

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    @NonNull
    public final android.widget.Button confirmButton;

    @NonNull
    public final android.widget.FrameLayout defaultSkinView;

    @NonNull
    public final android.widget.Button defaultSkinButton;

    @NonNull
    public final android.widget.FrameLayout blueSkinView;

    @NonNull
    public final android.widget.Button blueSkinButton;

    @NonNull
    public final android.widget.FrameLayout greenSkinView;

    @NonNull
    public final android.widget.Button greenSkinButton;

    @NonNull
    public final android.widget.FrameLayout purpleSkinView;

    @NonNull
    public final android.widget.Button purpleSkinButton;

    @NonNull
    public final android.widget.FrameLayout redSkinView;

    @NonNull
    public final android.widget.Button redSkinButton;

    private ActivitySkinBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        // Any absent id makes requireViewById throw IllegalArgumentException, so the layout must
        // hold all thirteen views or bind fails.
        this.topBar = ViewCompat.requireViewById(rootView, R.id.top_bar);
        // requireViewById casts to the field's type, so a view of another class under the id
        // throws ClassCastException.
        this.viewPager = ViewCompat.requireViewById(rootView, R.id.view_pager);
        this.confirmButton = ViewCompat.requireViewById(rootView, R.id.confirm_button);
        // Each skin has two separate lookups, its FrameLayout and its Button; all ten are
        // required, and none is derived from another.
        this.defaultSkinView = ViewCompat.requireViewById(rootView, R.id.default_skin_view);
        this.defaultSkinButton = ViewCompat.requireViewById(rootView, R.id.default_skin_button);
        this.blueSkinView = ViewCompat.requireViewById(rootView, R.id.blue_skin_view);
        this.blueSkinButton = ViewCompat.requireViewById(rootView, R.id.blue_skin_button);
        this.greenSkinView = ViewCompat.requireViewById(rootView, R.id.green_skin_view);
        this.greenSkinButton = ViewCompat.requireViewById(rootView, R.id.green_skin_button);
        this.purpleSkinView = ViewCompat.requireViewById(rootView, R.id.purple_skin_view);
        this.purpleSkinButton = ViewCompat.requireViewById(rootView, R.id.purple_skin_button);
        this.redSkinView = ViewCompat.requireViewById(rootView, R.id.red_skin_view);
        this.redSkinButton = ViewCompat.requireViewById(rootView, R.id.red_skin_button);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySkinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySkinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root for bind; parent, if given, only lends its
        // layout params.
        View view = inflater.inflate(R.layout.activity_skin, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivitySkinBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the root is not a LinearLayout.
        return new ActivitySkinBinding((android.widget.LinearLayout) rootView);
    }
}
