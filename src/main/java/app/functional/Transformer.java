package app.functional;

/**
 * Untyped mapping: callers cast both the input and the result themselves.
 */
public interface Transformer {
    /**
     * Returns output object which was transformed from input one.
     *
     * @param input input object
     * @return output object
     */
    Object transform(Object input);
}
