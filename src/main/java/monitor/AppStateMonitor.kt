/*
 * Counts the app's started activities to report foreground and background changes to one
 * AppStateListener. onActivityStarted and onActivityStopped keep the count. The first start
 * reports foreground, and the stop that brings the count back to zero reports background, unless
 * that activity is stopping for a configuration change. The Builder gathers the application and
 * the listener and registers the monitor in start(), so counting covers only activities started
 * after that call.
 */
package monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import callback.AppStateListener

/**
 * Tells its listener when the app comes to the foreground (its first activity starts) and when
 * it goes to the background (its last started activity stops, other than for a rotation).
 */
class AppStateMonitor private constructor(
    private val application: Application,
    private val listener: AppStateListener,
    private val debug: Boolean
) : Application.ActivityLifecycleCallbacks {

    private var started = 0

    private fun notifyState(foreground: Boolean) {
        val processName = Application.getProcessName()
        if (debug) Log.d("AppStateMonitor", "foreground=$foreground process=$processName")
        // The third argument is true when this runs in the process named after the package, which
        // is the app's default main process.
        listener.onAppStateChanged(foreground, processName, processName == application.packageName)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the step from 0 to 1 notifies.
        if (started++ == 0) notifyState(true)
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0 && !activity.isChangingConfigurations) notifyState(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    class Builder {
        private var debug = false
        private var listener: AppStateListener? = null
        private var application: Application? = null

        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun setListener(listener: AppStateListener) = apply { this.listener = listener }
        fun setApplication(application: Application) = apply { this.application = application }

        fun start(): AppStateMonitor {
            // checkNotNull throws IllegalStateException with the given message when setApplication
            // or setListener was skipped.
            val app = checkNotNull(application) { "setApplication first" }
            return AppStateMonitor(app, checkNotNull(listener) { "setListener first" }, debug)
                .also { app.registerActivityLifecycleCallbacks(it) }
        }
    }
}
