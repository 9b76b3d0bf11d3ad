/*
 * Success carries nothing; an error carries only a message text.
 */
package callback

/** Tells a caller how a piece of work ended. */
interface ResultCallback {
    fun onSuccess()
    fun onError(message: String)
}
