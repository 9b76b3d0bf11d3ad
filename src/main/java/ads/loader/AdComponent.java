/*
 * Marks ad components, which must support clear through Clearable.
 */
package ads.loader;

public interface AdComponent extends Clearable {
}
