/*
 * The value is nullable and untyped, so a listener must check and cast it.
 */
package callback

/** Hears the one value a dialog hands back: a name typed, a choice's index. */
interface Callback {
    fun onResult(resultValue: Any?)
}
