/*
 * Wraps the skin support library's SkinCompatManager behind one eagerly built instance. loadSkin
 * and restoreDefaultSkin go through its loader and report to a SkinLoadListener, resetSkin goes
 * straight back to the default theme with no listener, and getTheme reads the current name.
 * SkinLoadListener adds nothing to the library's listener and only gives callers a type of this
 * package.
 */
package skin;

import skin.support.SkinCompatManager;

/**
 * The app's skins: default, blue, green, purple and red, all built in (a resource named
 * name_skin stands for name). The choice is kept by skin support across restarts.
 */
public final class ThemeConfig {
    private static final ThemeConfig INSTANCE = new ThemeConfig();

    /** Told when a skin starts to load, has been applied, or could not be applied. */
    public interface SkinLoadListener extends SkinCompatManager.SkinLoaderListener {
    }

    private ThemeConfig() {
    }

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * strategy is one of SkinCompatManager's loader strategy constants and decides where name is
     * looked for; restoreDefaultSkin passes SKIN_LOADER_STRATEGY_BUILD_IN.
     */
    public void loadSkin(String name, SkinLoadListener listener, int strategy) {
        SkinCompatManager.getInstance().loadSkin(name, listener, strategy);
    }

    public void restoreDefaultSkin(SkinLoadListener listener) {
        // Runs through the same loader as loadSkin, so listener is told of the start, success or
        // failure. resetSkin below makes the switch without a listener.
        SkinCompatManager.getInstance().loadSkin("", listener, SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public void resetSkin() {
        SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    /** The applied skin's name, "default" when none is. */
    public String getTheme() {
        String name = SkinCompatManager.getInstance().getCurSkinName();
        return name.isEmpty() ? "default" : name;
    }
}
