/*
 * Holds one fixed int value, assigned once in a static initializer.
 */
package app.resource.ids;

public abstract class LayoutId {
    public static final int ID;

    static {
        ID = 2130969021;
    }
}
