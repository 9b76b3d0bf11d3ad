/*
 * Abstract base for ad managers that only holds a logging tag.
 */
package ads.loader;

public abstract class AbstractAdManager implements AdComponent {

    /**
     * Built from AbstractAdManager itself, so it reads the same in every subclass.
     */
    private final String tag = AbstractAdManager.class.getSimpleName();

}
