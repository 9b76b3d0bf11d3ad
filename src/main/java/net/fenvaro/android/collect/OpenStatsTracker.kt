/*
 * Reports app-open milestones to Firebase Analytics: the third, fifth, tenth and twentieth launch,
 * and opens that fall two, three or seven calendar days after the first recorded open.
 * ActivityLifecycleTracker, exposed as lifecycleCallbacks, counts live activities and runs both
 * trackers only when a launch begins. Each tracker runs on an IO coroutine and keeps its state in
 * the "music_share_date" preferences.
 */
package net.fenvaro.android.collect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A public handle to the private tracker object.
 */
val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = ActivityLifecycleTracker

private fun trackOpenDay(context: Context) {
    // GlobalScope with the application context lets the work outlive the activity that triggered
    // it.
    GlobalScope.launch(Dispatchers.IO) {
        val shared =
            context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
        // 0 means no first open has been stored yet, so the first launch stores the current time.
        var fstOpenTime = shared.getLong("Collect.fstOpenTime", 0)
        if (fstOpenTime == 0L) { // 首次打开时将时间标记进去
            fstOpenTime = System.currentTimeMillis()
            val editor = shared.edit()
            editor.putLong("Collect.fstOpenTime", fstOpenTime)
            editor.apply()
        }
        // Formatting with yyyyMMdd in the default time zone compares calendar days, not elapsed
        // hours.
        val dfSingle = SimpleDateFormat("yyyyMMdd", Locale.US)
        val firstOpenValue = dfSingle.format(Date(fstOpenTime))
        // A first open at 23:00 on day D matches OpenDay2 for any open on day D+2, because that
        // time minus 48 hours falls on day D. Seven days in milliseconds is 604,800,000, which
        // fits in an Int.
        val currentTimeMillis = System.currentTimeMillis()

        // 打点代码
        val eventName: String? = if (firstOpenValue == dfSingle.format(Date(currentTimeMillis - 2 * 24 * 3600 * 1000))) {
            "OpenDay2"
        } else if (firstOpenValue == dfSingle.format(Date(currentTimeMillis - 3 * 24 * 3600 * 1000))) {
            "OpenDay3"
        } else if (firstOpenValue == dfSingle.format(Date(currentTimeMillis - 7 * 24 * 3600 * 1000))) {
            "OpenDay7"
        } else {
            // Any other day, including the day of the first open, reports nothing.
            null
        }
        if (eventName != null) {
            val key = "Collect.collectOpenDay.$eventName"
            // Each day event is only reported once
            if (!shared.getBoolean(key, false)) {
                FirebaseAnalytics.getInstance(context).logEvent(eventName, null)
                val editor = shared.edit()
                editor.putBoolean(key, true)
                editor.apply()
            }
        }
        Log.d("CollectOpenInit", "collectOpenDate: eventName=$eventName")
    }
}

/**
 * The number of activities created and not yet destroyed.
 */
private var activityCount = 0

/**
 * Set when the last activity destroyed was destroyed for a configuration change, such as a
 * rotation, so that the one created anew in its place is no new launch.
 */
private var recreating = false

private object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Launches are tracked only when the count is zero: the first activity of the process, or
        // one created after all others were destroyed, unless it replaces one that a
        // configuration change destroyed.
        if (activityCount == 0 && !recreating) {
            Log.d("CollectOpenInit", "onActivityCreated: ")
            trackOpenTime(activity.applicationContext)
            trackOpenDay(activity.applicationContext)
        }
        // Cleared after every creation, so the flag covers only the activity created next.
        recreating = false
        activityCount++
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Rotating the only activity destroys it with count 0 and recreating true. The replacement
        // is then created without tracking, the flag is reset, and the count returns to 1.
        activityCount--
        recreating = activity.isChangingConfigurations
    }
}

private fun trackOpenTime(context: Context) {
    GlobalScope.launch(Dispatchers.IO) {
        val sharedPreferences =
            context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
        // The stored count starts at 0, so the first launch stores 1.
        var openTime = sharedPreferences.getInt("Collect.openTime", 0)
        openTime++
        val eventName: String? = when (openTime) {
            // Only these exact counts report; a launch count of 21 or more reports nothing.
            3 -> "OpenTime3"
            5 -> "OpenTime5"
            10 -> "OpenTime10"
            20 -> "OpenTime20"
            else -> null
        }
        if (eventName != null) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null)
        }
        // The incremented count is saved on every launch, whether or not an event was logged. For
        // example, a stored 19 becomes 20 and logs OpenTime20.
        val editor = sharedPreferences.edit()
        editor.putInt("Collect.openTime", openTime)
        editor.apply()
        Log.d("CollectOpenInit", "collectOpenTime: $openTime")
    }
}
