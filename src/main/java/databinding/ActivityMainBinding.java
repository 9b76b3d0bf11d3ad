/*
 * bind takes the inflated root as a DrawerLayout and resolves its views by id, wrapping two
 * included layouts in their own bindings; inflate reads activity_main, adds it to parent on
 * request, and binds it.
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

/** Binding for the activity_main layout; every view is required. */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout rootView;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final com.google.android.material.navigation.NavigationView navigationView;

    @NonNull
    public final android.widget.LinearLayout contentLayout;

    @NonNull
    public final android.widget.Button btnAllowAccess;

    @NonNull
    public final LayoutPermissionBinding permissionLayout;

    @NonNull
    public final LayoutSelectionBarBinding selectionBar;

    @NonNull
    public final android.widget.TextView limitedAccessLayout;

    @NonNull
    public final ads.BannerAdLayout adLayout;

    private ActivityMainBinding(@NonNull androidx.drawerlayout.widget.DrawerLayout rootView) {
        this.rootView = rootView;
        // Each lookup throws IllegalArgumentException when its id is absent, so a layout missing
        // any view fails here.
        this.toolbar = ViewCompat.requireViewById(rootView, R.id.toolbar);
        // The root itself is the drawer, so drawerLayout and getRoot return the same object.
        this.drawerLayout = rootView;
        this.navigationView = ViewCompat.requireViewById(rootView, R.id.navigation_view);
        this.contentLayout = ViewCompat.requireViewById(rootView, R.id.content_layout);
        this.btnAllowAccess = ViewCompat.requireViewById(rootView, R.id.btn_allow_access);
        // The view found under the include's id is handed to that included layout's own bind,
        // which resolves its children in turn.
        this.permissionLayout = LayoutPermissionBinding.bind(ViewCompat.requireViewById(rootView, R.id.permission_layout));
        this.selectionBar = LayoutSelectionBarBinding.bind(ViewCompat.requireViewById(rootView, R.id.selection_bar));
        this.limitedAccessLayout = ViewCompat.requireViewById(rootView, R.id.limited_access_layout);
        this.adLayout = ViewCompat.requireViewById(rootView, R.id.ad_layout);
    }

    @Override
    @NonNull
    public androidx.drawerlayout.widget.DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with false so the layout root, not parent, comes back for bind; parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A root that is not a DrawerLayout throws ClassCastException.
        return new ActivityMainBinding((androidx.drawerlayout.widget.DrawerLayout) rootView);
    }
}
