/*
 * Two fixed int string constants, assigned in a static initializer, so they are read at runtime
 * and not inlined.
 */
package app.media.control;

public abstract class ResourceStrings {
    public static final int STRING_ERROR_MESSAGE;
    public static final int STRING_LABEL;

    static {
        STRING_ERROR_MESSAGE = 2131689474;
        STRING_LABEL = 2131689475;
    }
}
