/*
 * Four fixed int layout constants, assigned once in a static initializer. Because they get their
 * values there and not in their declarations, they are not compile-time constants and are read at
 * runtime.
 */
package app.media.control;

public abstract class ResourceLayouts {
    public static final int LAYOUT_DIALOG;
    public static final int LAYOUT_ITEM;
    public static final int LAYOUT_PLAYER_CONTROLS;
    public static final int LAYOUT_TOOLBAR;

    static {
        LAYOUT_PLAYER_CONTROLS = 2131492896;
        LAYOUT_TOOLBAR = 2131492954;
        LAYOUT_DIALOG = 2131492970;
        LAYOUT_ITEM = 2131492989;
    }
}
