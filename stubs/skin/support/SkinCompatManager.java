package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.widget.SkinCompatSupportable;

/**
 * Stand-in for skin-support's SkinCompatManager (the library is not served by any registry).
 * Built-in skins only: a skin is a name, and a resource named {@code <name>_<skin>} stands for
 * {@code <name>} while it is applied (see SkinCompatResources). The name is kept in
 * SharedPreferences, so it survives a restart. On a change every live activity's views and
 * fragments that are SkinCompatSupportable get applySkin().
 */
public final class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static SkinCompatManager sInstance;

    private final SharedPreferences prefs;
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());
    private String skinName;

    private SkinCompatManager(Application app) {
        prefs = app.getSharedPreferences("skin_support", 0);
        skinName = prefs.getString("skin-name", "");
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { activities.remove(a); }
        });
    }

    /** Starts skin support for the app and restores the skin chosen last. */
    public static SkinCompatManager withoutActivity(Application app) {
        sInstance = new SkinCompatManager(app);
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** The applied skin; "" for the default look. */
    public String getCurSkinName() {
        return skinName;
    }

    /** Applies a built-in skin ("" restores the default), stores it and reskins every screen. */
    public void loadSkin(String name, SkinLoaderListener listener, int strategy) {
        // Every step below runs at once on the caller's thread, so onSuccess comes before loadSkin
        // returns; skin-support instead loads the skin in a background task and calls the listener
        // later.
        if (listener != null) listener.onStart();
        // Only the built-in strategy works in this stub; any other, such as assets skins, ends in
        // onFailed, unlike skin-support, which has loaders for more strategies.
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            if (listener != null) listener.onFailed("Unsupported skin loader strategy: " + strategy);
            return;
        }
        skinName = name == null ? "" : name;
        prefs.edit().putString("skin-name", skinName).apply();
        for (Activity a : new ArrayList<>(activities)) {
            apply(a.getWindow().getDecorView());
            if (a instanceof FragmentActivity) apply(((FragmentActivity) a).getSupportFragmentManager());
        }
        if (listener != null) listener.onSuccess();
    }

    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    private static void apply(View view) {
        if (view instanceof SkinCompatSupportable) ((SkinCompatSupportable) view).applySkin();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) apply(group.getChildAt(i));
        }
    }

    private static void apply(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SkinCompatSupportable) ((SkinCompatSupportable) f).applySkin();
            apply(f.getChildFragmentManager());
        }
    }
}
