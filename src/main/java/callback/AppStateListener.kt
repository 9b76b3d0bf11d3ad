/*
 * One call per change, carrying the new state and the process it happened in.
 */
package callback

/** Hears the app move between the foreground and the background. */
interface AppStateListener {
    fun onAppStateChanged(foreground: Boolean, processName: String, isMainProcess: Boolean)
}
