/*
 * A single method; the percentage arrives as a Double.
 */
package callback

/** Hears how far a copy has gone, in percent. */
interface ProgressListener {
    fun onProgress(progress: Double)
}
