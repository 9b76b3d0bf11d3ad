/*
 * A fun interface, so Kotlin lambdas can be passed where Java code expects one.
 */
package listener

/** Hands back what a dialog or a job gave. */
fun interface OnResultListener<T> {
    fun onResult(result: T)
}
