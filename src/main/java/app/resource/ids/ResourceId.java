/*
 * Holds one fixed int identifier, assigned once in a static initializer.
 */
package app.resource.ids;

public abstract class ResourceId {
    public static final int ID;

    static {
        ID = 2131165284;
    }
}
