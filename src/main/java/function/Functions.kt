/*
 * Single-method interfaces, so Kotlin lambdas and Java callers can share one callback type.
 */
package function

/** A step to run, such as what follows an ad. */
fun interface Action {
    fun invoke()
}

/** Takes a result, such as the list an ad step hands on. */
fun interface Consumer<T> {
    fun accept(value: T)
}
