package skin.support.widget;

/** Stand-in for skin-support's SkinCompatSupportable: a view or screen that redraws itself in the applied skin. */
public interface SkinCompatSupportable {
    void applySkin();
}
