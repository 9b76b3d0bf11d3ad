/*
 * Stores the countdown as an end time on the elapsed-realtime clock, so each tick recomputes what
 * is left and delays never accumulate. One Runnable redraws the text and reposts itself every
 * unit. Detaching cancels it, and attaching resumes it from the end time kept by view id in a map
 * shared by all instances.
 */
package com.fenvaro.notes.encryption.weight

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.concurrent.TimeUnit

/**
 * A text that counts down: it shows the normal text, and during a countdown the countdown text
 * with the units left filled in. Taps do nothing during a countdown unless it is made clickable.
 * With close-keep, a countdown goes on in a new view with the same id (a screen opened again).
 */
class CountDownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var normalText: String = ""
    private var countDownText: String = "%s"
    private var closeKeep = false
    private var countDownClickable = false
    private var showFormatTime = true
    private var unit = TimeUnit.SECONDS
    /**
     * 0 means no countdown is running. It is compared with elapsedRealtime, which keeps counting
     * through deep sleep.
     */
    private var endAt = 0L
    private var onStart: (() -> Unit)? = null
    private var onTick: ((Long) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null

    private val tick = object : Runnable {
        override fun run() {
            // Rounds the time left up to whole units. With SECONDS, 2500 ms left becomes 3499 ms,
            // so 3; even 1 ms left still shows 1.
            val left = unit.convert(endAt - SystemClock.elapsedRealtime() + unit.toMillis(1) - 1, TimeUnit.MILLISECONDS)
            if (left <= 0) {
                endAt = 0L
                text = normalText
                onFinish?.invoke()
            } else {
                text = String.format(countDownText, if (showFormatTime) format(left) else left.toString())
                onTick?.invoke(left)
                postDelayed(this, unit.toMillis(1))
            }
        }
    }

    val isCounting get() = endAt > SystemClock.elapsedRealtime()

    fun setNormalText(text: String) = apply {
        normalText = text
        // While counting, the text is only stored and appears when the countdown ends.
        if (!isCounting) this.text = text
    }

    fun setCountDownText(text: String) = apply { countDownText = text }
    fun setCloseKeepCountDown(keep: Boolean) = apply { closeKeep = keep }
    fun setCountDownClickable(clickable: Boolean) = apply { countDownClickable = clickable }
    fun setShowFormatTime(show: Boolean) = apply { showFormatTime = show }
    fun setIntervalUnit(unit: TimeUnit) = apply { this.unit = unit }
    fun setOnCountDownStartListener(listener: () -> Unit) = apply { onStart = listener }
    fun setOnCountDownTickListener(listener: (Long) -> Unit) = apply { onTick = listener }
    fun setOnCountDownFinishListener(listener: () -> Unit) = apply { onFinish = listener }

    /** Counts [time] units down from now. */
    fun startCountDown(time: Long) {
        endAt = SystemClock.elapsedRealtime() + unit.toMillis(time)
        // A view without an id cannot be found again, so nothing is kept for it.
        if (closeKeep && id != NO_ID) kept[id] = endAt
        onStart?.invoke()
        // Drops any pending tick so a restart never runs two reposting chains.
        removeCallbacks(tick)
        tick.run()
    }

    override fun performClick(): Boolean {
        // Returning false swallows the tap, so no click listener runs while counting.
        if (isCounting && !countDownClickable) return false
        return super.performClick()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val keptEnd = kept[id] ?: return
        // closeKeep must already be set when the view attaches; an expired kept time is ignored.
        if (closeKeep && keptEnd > SystemClock.elapsedRealtime()) {
            endAt = keptEnd
            tick.run()
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    private fun format(left: Long): String {
        val seconds = unit.toSeconds(left)
        // 125 seconds left shows "02:05"; with MINUTES, 3 left shows "03:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    private companion object {
        /** End times of the countdowns kept across closing, by view id. */
        val kept = HashMap<Int, Long>()
    }
}
