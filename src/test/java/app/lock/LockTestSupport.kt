/*
 * Shared helpers for the lock tests. They start the lock module once per test, run Robolectric's
 * paused main looper for given amounts of time, tap views and PIN keys, and draw patterns on the
 * pattern view. Every input helper dispatches its clicks or touches synchronously and leaves timed
 * work queued, so callers must run idle or idleUntil before they check results.
 */
package app.lock

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenvaro.notes.encryption.startup.NotesEncryptionInitializer
import com.fenvaro.tools.patternlocker.PatternLockerView
import com.fenvaro.video.videoplayer5.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the lock module through its androidx.startup initializer (AppInitializer itself runs an
 * initializer once per process, and Robolectric keeps the process across tests).
 */
fun startLockModule() {
    val app = RuntimeEnvironment.getApplication()
    // The lock pages show the app's icon; Robolectric's package manager has none for the app.
    shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))
    // The initializer is called directly, so each test starts the module again even though the
    // process is kept.
    NotesEncryptionInitializer().create(app)
}

/**
 * Runs every main-looper task due within ms, moving the clock forward. With 0 it runs only what is
 * already due.
 */
fun idle(ms: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Taps the view [id] in [activity] and lets the main looper run what it starts. */
fun click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle(100)
}

/** Runs the main looper until [done], giving background work (the network) real time. */
fun idleUntil(done: () -> Boolean) {
    // Fails after 10 seconds. The real sleep gives background threads time, and idle runs their
    // posted results on the main looper.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idle(50)
        Thread.sleep(20)
    }
}

/**
 * The list index is the digit, so keys[3] is the 3 key.
 */
private val keys = listOf(
    R.id.number0Layout, R.id.number1Layout, R.id.number2Layout, R.id.number3Layout, R.id.number4Layout,
    R.id.number5Layout, R.id.number6Layout, R.id.number7Layout, R.id.number8Layout, R.id.number9Layout
)

/** Taps [digits] on the PIN keypad shown in [activity]. */
fun typePin(activity: Activity, digits: String) {
    // Subtracting '0' turns each character into its digit. A non-digit would fall outside the
    // list.
    digits.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
}

/** Draws a pattern through the grid indices [dots] (0 top left to 8 bottom right). */
fun drawPattern(view: PatternLockerView, vararg dots: Int) {
    // The grid is square and centred in the view. For example, on a 360 by 400 view the cell is
    // 120, left is 0 and top is 20, so dot 5 is touched at x 300 and y 200.
    val cell = minOf(view.width, view.height) / 3f
    val left = (view.width - cell * 3) / 2
    val top = (view.height - cell * 3) / 2
    // Every event shares one timestamp, so the whole gesture arrives as a single instant.
    val time = SystemClock.uptimeMillis()
    fun touch(action: Int, dot: Int) {
        val event = MotionEvent.obtain(time, time, action, left + cell * (dot % 3 + 0.5f), top + cell * (dot / 3 + 0.5f), 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
    touch(MotionEvent.ACTION_DOWN, dots.first())
    dots.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it) }
    // Lifting at the last dot ends the gesture, and the view then reports the pattern.
    touch(MotionEvent.ACTION_UP, dots.last())
}
