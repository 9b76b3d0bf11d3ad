/*
 * Moves playback from the player screen into a foreground service so a video goes on as audio.
 * onStartCommand shows the notification, gives the shared VideoPlayerManager a view of its own and
 * restarts the current video at the position the screen had reached. Button taps arrive as
 * broadcasts, become player calls and are passed on as MSG_* broadcasts while the notification is
 * rebuilt; stopAudioPlay hands the player back. The static instance is set while the service runs,
 * and notifyPlayback only posts while it is.
 */
package com.fenvaro.video.videoplayercore.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.widget.BaseVideoView
import model.VideoItem

/**
 * Background audio: the shared player goes on with its list, at the same place, without the
 * player screen, in a foreground service with a notification. The notification's and the mini
 * player bar's buttons reach it by the CLICK_NOTIFICATION_* broadcasts and MSG_EXIT_AUDIO_PLAY;
 * it tells the bars what changed (MSG_*).
 */
class AudioPlayService : Service() {
    private val player by lazy { VideoPlayerManager.getInstance(this) }
    private var videoView: BaseVideoView? = null

    /**
     * Each button makes its player call, tells the bars by broadcast, and then the notification is
     * rebuilt so its icon and play/pause action match; exit returns first, as the service is
     * ending.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION + "CLICK_NOTIFICATION_PAUSE" -> {
                    player.pause()
                    send("MSG_NOTIFICATION_PAUSE")
                }
                ACTION + "CLICK_NOTIFICATION_START_OR_RESUME" -> {
                    player.resume()
                    send("MSG_CHANGE_PLAY_BTN")
                }
                ACTION + "CLICK_NOTIFICATION_NEXT" -> {
                    player.next()
                    send("MSG_NOTIFICATION_NEXT")
                }
                ACTION + "CLICK_NOTIFICATION_PREV" -> {
                    player.previous()
                    send("MSG_NOTIFICATION_PREV")
                }
                ACTION + "MSG_EXIT_AUDIO_PLAY" -> {
                    stopAudioPlay()
                    return
                }
            }
            notifyPlayback()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        val filter = IntentFilter()
        listOf("CLICK_NOTIFICATION_PAUSE", "CLICK_NOTIFICATION_START_OR_RESUME", "CLICK_NOTIFICATION_NEXT",
            "CLICK_NOTIFICATION_PREV", "MSG_EXIT_AUDIO_PLAY").forEach { filter.addAction(ACTION + it) }
        // Not exported: other apps cannot send these actions, while this app's own broadcasts and
        // notification PendingIntents still arrive.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /** Takes the player over from the screen: its list, video and position, now as audio. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val channel = getString(R.string.audio_channel)
        // Notification channels exist only from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL, channel, NotificationManager.IMPORTANCE_LOW))
        }
        // A service started with startForegroundService must call startForeground soon, so this
        // comes before the player work.
        startForeground(NOTIFICATION_ID, buildNotification())
        // A second start while audio plays only refreshes the notification; the player is not
        // taken over again.
        if (videoView == null) {
            // Read before release, as without a view the position reads as 0.
            val position = player.getCurrentPosition()
            val view = BaseVideoView(this)
            view.setOnPlayerEventListener(object : OnPlayerEventListener {
                override fun onPlayerEvent(eventCode: Int, bundle: android.os.Bundle?) {
                    if (eventCode != OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) return
                    // At the end of a video the play mode's next one plays; at the end of the list
                    // the bars get MSG_CHANGE_PLAY_BTN instead.
                    if (player.playNextOnComplete()) send("MSG_NOTIFICATION_NEXT") else send("MSG_CHANGE_PLAY_BTN")
                    notifyPlayback()
                }
            })
            videoView = view
            // release stops the screen's view and drops its effects before this service's own view
            // takes its place.
            player.release()
            player.attach(view)
            player.setAudioMode(true)
            player.playAt(player.currentIndex)
            // playAt starts from the beginning, so the seek brings back the saved place.
            player.seekTo(position)
            send("CLICK_START_AUDIO_PLAY")
            send("MSG_PLAYER_START")
        }
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        // Cleared only if it still points at this service.
        if (instance == this) instance = null
    }

    /** Ends audio play: the player keeps its list and place for the player screen to go on. */
    fun stopAudioPlay() {
        player.setAudioMode(false)
        if (videoView != null) {
            player.pause()
            // Detached before the view is stopped, so later player calls fall on no view; the list
            // and index stay in the player.
            player.attach(null)
            videoView?.stopPlayback()
            videoView = null
        }
        // Cleared before stopping, so notifyPlayback posts nothing more and getInstance answers
        // null.
        instance = null
        stopForeground(true)
        stopSelf()
    }

    fun isPlaying() = player.isPlaying()

    fun isAudioMode() = player.isAudioPlaying()

    fun getVideoList(): List<VideoItem> = player.videoList()

    fun getCurrentIndex() = player.currentIndex

    fun getPlayMode() = player.playMode

    fun getCurrentProgress(): Int = player.getCurrentPosition()

    fun getDuration(): Long = player.getDuration().toLong()

    fun getCurrentVideo(): VideoItem? = player.getCurrentVideo()

    /**
     * setPackage keeps the broadcast inside this app.
     */
    private fun send(action: String) = sendBroadcast(Intent(ACTION + action).setPackage(packageName))

    private fun notifyPlayback() {
        if (instance == this) {
            getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification())
        }
    }

    private fun buildNotification(): Notification {
        // Each action name gets its own request code and intent, so the four PendingIntents stay
        // separate; FLAG_IMMUTABLE is required on recent Android versions.
        fun action(name: String) = PendingIntent.getBroadcast(this, name.hashCode(),
            Intent(ACTION + name).setPackage(packageName), PendingIntent.FLAG_IMMUTABLE)
        // The middle button's action follows the state at build time, so the notification has to
        // be rebuilt after each change.
        val playing = player.isPlaying()
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
            .setContentTitle(player.getCurrentVideo()?.title ?: getString(R.string.audio_channel))
            .setOngoing(true)
            .addAction(0, getString(R.string.audio_prev), action("CLICK_NOTIFICATION_PREV"))
            .addAction(0, getString(R.string.audio_play_pause),
                action(if (playing) "CLICK_NOTIFICATION_PAUSE" else "CLICK_NOTIFICATION_START_OR_RESUME"))
            .addAction(0, getString(R.string.audio_next), action("CLICK_NOTIFICATION_NEXT"))
            .addAction(0, getString(R.string.audio_exit), action("MSG_EXIT_AUDIO_PLAY"))
            .build()
    }

    companion object {
        /**
         * Prefix for every action this service sends or receives.
         */
        const val ACTION = "com.fenvaro.videoconfig."
        private const val CHANNEL = "audio_play"
        private const val NOTIFICATION_ID = 20212

        @Volatile
        private var instance: AudioPlayService? = null

        /** The running service, or null when no audio plays. */
        @JvmStatic
        fun getInstance(): AudioPlayService? = instance

        /** A playing video goes on as audio. */
        @JvmStatic
        fun start(context: Context) {
            // The service then has to call startForeground, which onStartCommand does first.
            ContextCompat.startForegroundService(context, Intent(context, AudioPlayService::class.java))
        }
    }
}
