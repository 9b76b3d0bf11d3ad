package app.functional;

import java.io.IOException;

/**
 * Unlike java.util.function.Supplier, get may throw a checked IOException.
 */
public interface ThrowingSupplier {
    /**
     * Get a value.
     *
     * @return value
     * @throws IOException if I/O error occurred
     */
    Object get() throws IOException;
}
