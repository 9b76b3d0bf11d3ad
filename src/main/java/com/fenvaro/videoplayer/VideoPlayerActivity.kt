/*
 * The screen runs on the shared VideoPlayerManager. initData adds the gesture and controller
 * covers to receiverGroup, attaches the video view, and fills the manager's list before playing.
 * Covers ask for actions through onReceiverEvent codes, and the dialogs call back through the
 * MoreDialog and A-B loop listeners. receiverGroup.groupValue carries the state the covers show:
 * orientation, sleep mode, speed text and A-B marks. The lifecycle keeps background audio alive:
 * onStop pauses and onDestroy releases the player only when AudioPlayService is not playing it.
 */
package com.fenvaro.videoplayer

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import ads.AdManager
import ads.AdView2
import app.video.dialog.AbLoopDialogFragment
import app.video.dialog.MoreDialog
import app.video.dialog.PlaybackSpeedDialog
import app.video.dialog.PreviewDialog
import app.video.dialog.VideoListDialog
import base.BaseActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.google.gson.Gson
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.kk.taurus.playerbase.widget.BaseVideoView
import cover.ControllerCover
import cover.GestureCover
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VideoItem
import player.PlaybackParams
import storage.dataStore
import videoplayer.R
import java.io.File

/**
 * The player screen: plays the list it is given from the chosen video, with the on-screen
 * controls (ControllerCover) over the picture, and does what the controls ask. Opened with no
 * list, it goes on with the player's list, or else the one kept in the data store (clips).
 */
class VideoPlayerActivity : BaseActivity(), OnReceiverEventListener, OnPlayerEventListener,
    MoreDialog.OnMoreListener, AbLoopDialogFragment.OnLoopChangedListener {
    /**
     * Set in initData; any use before that throws.
     */
    lateinit var playerManager: VideoPlayerManager

    /** The covers and the values they share with this screen. */
    val receiverGroup = ReceiverGroup()
    var adView: AdView2? = null
    var videoListDialog: VideoListDialog? = null
    val clipsKey = "clips"

    private lateinit var videoView: BaseVideoView
    private var sleepTimer: SleepTimer? = null

    /** While an A-B loop is on, playback past B goes back to A. */
    private val abLoop = object : Runnable {
        override fun run() {
            val loop = ABCycleHelper.Companion.getInstance()
            // Once the loop is off the runnable stops rescheduling itself.
            if (!loop.isSeeking) return
            if (playerManager.getCurrentPosition() >= loop.bPlayingPosition) playerManager.seekTo(loop.aPlayingPosition)
            // Checked every 200 ms, so playback can run up to about that far past B before jumping
            // back.
            videoView.postDelayed(this, 200)
        }
    }

    override fun getLayoutId() = R.layout.activity_video_player

    override fun bindViews() {
        videoView = findViewById(R.id.videoView)
    }

    override fun initData() {
        playerManager = VideoPlayerManager.getInstance(applicationContext)
        // Null when AdManager has no provider.
        adView = AdManager.getProvider()?.getAdView()
        receiverGroup.addReceiver(COVER_GESTURE, GestureCover(this))
        receiverGroup.addReceiver(COVER_CONTROLLER, ControllerCover(this))
        videoView.setReceiverGroup(receiverGroup)
        videoView.setOnReceiverEventListener(this)
        videoView.setOnPlayerEventListener(this)
        // Attached after the covers and listeners are set on the view.
        playerManager.attach(videoView)

        @Suppress("DEPRECATION")
        val params = intent.getParcelableExtra<PlaybackParams>(EXTRA_PARAMS)
        if (params != null) {
            // A list in the params replaces the manager's list and current index.
            playerManager.setVideoList(params.videoList, params.position)
            val json = Gson().toJson(params.videoList)
            // Stored as JSON in the data store, so a later launch with no params can load it
            // again.
            lifecycleScope.launch { dataStore.edit { SaveStringCoroutine(this@VideoPlayerActivity, json)(it) } }
        }
        receiverGroup.groupValue.apply {
            // The play-list control shows unless the params mark a network stream; with no params
            // it shows.
            putBoolean("show_play_list", params?.isNetworkStream != true)
            putBoolean("enable_timer_update", true)
            putBoolean("auto_orientation", true)
            putInt("screen_orientation", orientationOf(resources.configuration))
            putInt("sleep_mode", 0)
            putObject("play_multiple", speedText(playerManager.getPlaybackSpeed()))
        }
        // A list already in the manager, from the params or an earlier session, plays now;
        // otherwise the first data store snapshot is parsed into the manager, then playback
        // starts.
        if (playerManager.videoList().isNotEmpty()) {
            play()
        } else {
            lifecycleScope.launch {
                ParseClipsCoroutine(MappedFlow(dataStore.data, this@VideoPlayerActivity).first(), playerManager)(this)
                play()
            }
        }
    }

    private fun play() {
        // True when the list has at most one video.
        receiverGroup.groupValue.putBoolean("show_forward_rewind", playerManager.videoList().size <= 1)
        playerManager.playAt(playerManager.currentIndex)
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            // The event codes are ones the covers send; any unknown code is ignored.
            1001 -> finish()
            1003 -> videoListDialog = VideoListDialog.Companion.newInstance(isLandscape()).also {
                it.setListener(PlayerItemListener(this))
                it.show(supportFragmentManager, VideoListDialog.Companion.getTag())
            }
            1004 -> MoreDialog.newInstance(playerManager.isMute()).show(supportFragmentManager, MoreDialog.getTag())
            1005 -> takeScreenshot()
            1006 -> playerManager.setMute(bundle?.getBoolean("check_mute") == true)
            1007 -> startActivityForResult(Intent(this, SearchDeviceActivity::class.java), REQUEST_CAST)
            1011 -> playerManager.previous()
            1012 -> playerManager.next()
            1015 -> {
                // 0 follows the sensor, 1 is landscape, 2 portrait.
                val orientation = bundle?.getInt("int_data") ?: 0
                // auto_orientation is true only for 0.
                receiverGroup.groupValue.putBoolean("auto_orientation", orientation == 0)
                requestedOrientation = when (orientation) {
                    1 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
            1024 -> {
                @Suppress("DEPRECATION")
                (bundle?.getSerializable("int_data") as? AspectRatio)?.let { videoView.setAspectRatio(it) }
            }
            1009 -> EqualizerDialog.newInstance(isLandscape()).show(supportFragmentManager, EqualizerDialog.getTag())
            // Picture-in-picture needs API 26 or later; on older devices the event does nothing.
            1017 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            }
            1025 -> onAbLoopClick()
            1026 -> cancelSleepTimer()
            1027 -> PlaybackSpeedDialog.newInstance(isLandscape()).show(supportFragmentManager, PlaybackSpeedDialog.getTag())
        }
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode != OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) return
        // In sleep mode 1 the completed video pauses instead of moving on, and the sleep state
        // resets.
        if (receiverGroup.groupValue.get("sleep_mode") == 1) {
            // The sleep timer set to the end of the video.
            playerManager.pause()
            onSleepFinished()
        } else if (!playerManager.playNextOnComplete()) {
            finish()
        }
    }

    override fun onPlaybackSpeedChanged(speed: Float) {
        playerManager.setPlaybackSpeed(speed)
        // The controls' speed label follows, for example 1.5f becomes "1.5X".
        receiverGroup.groupValue.putObject("play_multiple", speedText(speed))
    }

    override fun onAbLoopClick() {
        AbLoopDialogFragment.companion.newInstance(isLandscape()).also { it.setListener(this) }
            .show(supportFragmentManager, AbLoopDialogFragment.companion.getTag())
    }

    override fun onSleepTimerSet(mode: Int, millis: Long) = setSleepTimer(mode, millis)

    /** Goes the controls' way (private event 2001, back as 1006), as a mute from the video would. */
    override fun onMuteChanged(mute: Boolean) {
        receiverGroup.getReceiver(COVER_CONTROLLER)?.onPrivateEvent(2001, Bundle().apply { putBoolean("check_mute", mute) })
    }

    /** AudioPlayService takes the player over at the same place; the screen closes. */
    override fun onPlayAsAudio() {
        // Audio mode is set before the service starts, and releasePlayer then sees audio playing
        // and leaves the player alone.
        playerManager.setAudioMode(true)
        AudioPlayService.start(this)
        finish()
    }

    /** The loop points from the A-B editor go to the seek bar marks, and the loop runs while on. */
    override fun onLoopChanged() {
        val loop = ABCycleHelper.Companion.getInstance()
        receiverGroup.groupValue.apply {
            // The seek bar marks and the loop flag go to the covers through groupValue.
            putObject("ab_cycle_a_progress", loop.aProgress)
            putObject("ab_cycle_b_progress", loop.bProgress)
            putInt("ab_cycle_a_position", loop.aPlayingPosition)
            putInt("ab_cycle_b_position", loop.bPlayingPosition)
            putBoolean("ab_cycle", loop.isSeeking)
        }
        // Removed before posting, so at most one loop runnable is queued however often this is
        // called.
        videoView.removeCallbacks(abLoop)
        if (loop.isSeeking) videoView.post(abLoop)
    }

    /** The frame at the playing position flashes on the screen and is saved as a picture. */
    private fun takeScreenshot() {
        // With no DataSource in groupValue there is nothing to capture.
        val uri = (receiverGroup.groupValue.get("data_source") as? DataSource)?.uri ?: return
        val position = playerManager.getCurrentPosition()
        lifecycleScope.launch {
            val frame = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(this@VideoPlayerActivity, uri)
                    // getFrameAtTime takes microseconds: a position of 12345 ms becomes 12345000.
                    // OPTION_CLOSEST asks for the frame nearest that time.
                    retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST)
                } catch (e: RuntimeException) {
                    // A retriever failure yields null, and the launch ends with no preview.
                    null
                } finally {
                    // Released in finally on both the success and failure paths.
                    retriever.release()
                }
            } ?: return@launch
            PreviewDialog.Companion.newInstance(frame).show(supportFragmentManager, PreviewDialog.Companion.getTag())
            // Saving runs off the main thread after the preview is shown; the toast follows once
            // it returns.
            withContext(Dispatchers.IO) { SaveThumbnailCoroutine(this@VideoPlayerActivity, frame)(this) }
            Toast.makeText(this@VideoPlayerActivity, R.string.screenshot_saved, Toast.LENGTH_SHORT).show()
        }
    }

    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun speedText(speed: Float) = "${speed}X"

    /**
     * The sleep timer: mode 0 off, 1 at the end of the video, else after millis; then the player
     * pauses (onSleepFinished).
     */
    fun setSleepTimer(mode: Int, millis: Long) {
        // Any running timer is cancelled first, so at most one exists.
        sleepTimer?.cancel()
        sleepTimer = null
        receiverGroup.groupValue.putInt("sleep_mode", mode)
        // Modes 0 and 1 start no timer, since mode 1 is handled at play completion. Any other
        // mode, for example 2 with 1800000 ms, starts a 30-minute SleepTimer.
        if (mode != 0 && mode != 1) {
            receiverGroup.groupValue.putLong("sleep_time", millis)
            sleepTimer = SleepTimer(millis, this).also { it.start() }
        }
    }

    private fun cancelSleepTimer() {
        setSleepTimer(0, 0)
        // Also clears the sleep time held by the player manager.
        playerManager.setSleepTime(0)
    }

    fun onSleepFinished() {
        sleepTimer = null
        playerManager.setSleepTime(0)
        // Resets the mode, so a later completion advances normally.
        receiverGroup.groupValue.putInt("sleep_mode", 0)
    }

    /** Saves the picture as a JPEG under the app's pictures, named by the video and position. */
    fun saveThumbnail(bitmap: Bitmap): File? {
        val video = playerManager.getCurrentVideo() ?: return null
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        dir.mkdirs()
        // For videoId 42 at 65000 ms the file is "42_65000.jpg"; the same video and position
        // overwrite the earlier file.
        val file = File(dir, "${video.videoId}_${playerManager.getCurrentPosition()}.jpg")
        // JPEG at quality 90; use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    fun releasePlayer() {
        sleepTimer?.cancel()
        sleepTimer = null
        // Background audio (AudioPlayService) goes on with the player.
        if (!playerManager.isAudioPlaying()) playerManager.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 1 for landscape and 0 otherwise, matching orientationOf.
        receiverGroup.groupValue.putInt("screen_orientation", orientationOf(newConfig))
    }

    override fun onStop() {
        super.onStop()
        // Audio that AudioPlayService took over keeps playing in the background.
        if (!playerManager.isAudioPlaying()) playerManager.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        // Receivers are cleared after the player is released.
        receiverGroup.clearReceivers()
    }

    private fun orientationOf(config: Configuration) =
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0

    companion object {
        const val EXTRA_PARAMS = "params"
        private const val COVER_CONTROLLER = "controller"
        private const val COVER_GESTURE = "gesture"
        private const val REQUEST_CAST = 1007

        /** Plays the list from its position; for a result when the params carry a request code. */
        fun start(context: Context, params: PlaybackParams) {
            val intent = Intent(context, VideoPlayerActivity::class.java).putExtra(EXTRA_PARAMS, params)
            // A request code of 0, or a context that is not an Activity, means a plain start with
            // no result.
            if (params.requestCode != 0 && context is Activity) {
                context.startActivityForResult(intent, params.requestCode)
            } else {
                // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Plays a one-video list at the builder's default position.
         */
        fun start(context: Context, video: VideoItem) =
            start(context, PlaybackParams.Builder().setVideoList(listOf(video)).build())
    }
}
