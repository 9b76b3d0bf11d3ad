/*
 * Counts down with a tick about every second, reporting the remaining milliseconds to the player
 * and the receiver group. When it ends, it pauses playback before telling the activity.
 */
package com.fenvaro.videoplayer

import android.os.CountDownTimer

class SleepTimer(millis: Long, private val activity: VideoPlayerActivity) : CountDownTimer(millis, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        activity.playerManager.setSleepTime(millisUntilFinished)
        activity.receiverGroup.groupValue.putLong("sleep_time", millisUntilFinished)
    }

    override fun onFinish() {
        activity.playerManager.pause()
        activity.onSleepFinished()
    }
}
