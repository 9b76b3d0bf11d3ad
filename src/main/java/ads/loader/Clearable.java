/*
 * Single-method contract for releasing whatever an object holds.
 */
package ads.loader;

public interface Clearable {
    void clear();
}
