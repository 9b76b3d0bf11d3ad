package com.fenvaro.videoplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import ads.AdManager
import ads.AdView2
import base.BaseActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.google.gson.Gson
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.kk.taurus.playerbase.widget.BaseVideoView
import cover.ControllerCover
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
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
class VideoPlayerActivity : BaseActivity(), OnReceiverEventListener, OnPlayerEventListener {
    lateinit var mPlayerHelper: VideoPlayerManager

    /** The covers and the values they share with this screen. */
    val kvStore = ReceiverGroup()
    var adView2: AdView2? = null
    val clipsKey = "clips"

    private lateinit var videoView: BaseVideoView
    private var sleepTimer: SleepTimer? = null

    override fun getLayoutId() = R.layout.activity_video_player

    override fun bindViews() {
        videoView = findViewById(R.id.videoView)
    }

    override fun initData() {
        mPlayerHelper = VideoPlayerManager.getInstance(applicationContext)
        adView2 = AdManager.getProvider()?.getAdView()
        kvStore.addReceiver(COVER_CONTROLLER, ControllerCover(this))
        videoView.setReceiverGroup(kvStore)
        videoView.setOnReceiverEventListener(this)
        videoView.setOnPlayerEventListener(this)
        mPlayerHelper.attach(videoView)

        @Suppress("DEPRECATION")
        val params = intent.getParcelableExtra<PlaybackParams>(EXTRA_PARAMS)
        if (params != null) {
            mPlayerHelper.setVideoList(params.videoList, params.position)
            val json = Gson().toJson(params.videoList)
            lifecycleScope.launch { dataStore.edit { SaveStringCoroutine(this@VideoPlayerActivity, json)(it) } }
        }
        kvStore.groupValue.apply {
            putBoolean("show_play_list", params?.isNetworkStream != true)
            putBoolean("enable_timer_update", true)
            putBoolean("auto_orientation", true)
            putInt("screen_orientation", orientationOf(resources.configuration))
            putInt("sleep_mode", 0)
        }
        if (mPlayerHelper.videoList().isNotEmpty()) {
            play()
        } else {
            lifecycleScope.launch {
                ParseClipsCoroutine(MappedFlow(dataStore.data, this@VideoPlayerActivity).first(), mPlayerHelper)(this)
                play()
            }
        }
    }

    private fun play() {
        kvStore.groupValue.putBoolean("show_forward_rewind", mPlayerHelper.videoList().size <= 1)
        mPlayerHelper.playAt(mPlayerHelper.currentIndex)
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            1001 -> finish()
            1007 -> startActivityForResult(Intent(this, SearchDeviceActivity::class.java), REQUEST_CAST)
            1011 -> mPlayerHelper.previous()
            1012 -> mPlayerHelper.next()
            1015 -> {
                // 0 follows the sensor, 1 is landscape, 2 portrait.
                val orientation = bundle?.getInt("int_data") ?: 0
                kvStore.groupValue.putBoolean("auto_orientation", orientation == 0)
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
            1026 -> cancelSleepTimer()
        }
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode != OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) return
        if (kvStore.groupValue.get("sleep_mode") == 1) {
            // The sleep timer set to the end of the video.
            mPlayerHelper.pause()
            onSleepFinished()
        } else if (!mPlayerHelper.playNextOnComplete()) {
            finish()
        }
    }

    /**
     * The sleep timer: mode 0 off, 1 at the end of the video, else after millis; then the player
     * pauses (onSleepFinished).
     */
    fun setSleepTimer(mode: Int, millis: Long) {
        sleepTimer?.cancel()
        sleepTimer = null
        kvStore.groupValue.putInt("sleep_mode", mode)
        if (mode != 0 && mode != 1) {
            kvStore.groupValue.putLong("sleep_time", millis)
            sleepTimer = SleepTimer(millis, this).also { it.start() }
        }
    }

    private fun cancelSleepTimer() {
        setSleepTimer(0, 0)
        mPlayerHelper.setSleepTime(0)
    }

    fun onSleepFinished() {
        sleepTimer = null
        mPlayerHelper.setSleepTime(0)
        kvStore.groupValue.putInt("sleep_mode", 0)
    }

    /** Saves the picture as a JPEG under the app's pictures, named by the video and position. */
    fun saveThumbnail(bitmap: Bitmap): File? {
        val video = mPlayerHelper.getCurrentVideo() ?: return null
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        dir.mkdirs()
        val file = File(dir, "${video.videoId}_${mPlayerHelper.getCurrentPosition()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    fun releasePlayer() {
        sleepTimer?.cancel()
        sleepTimer = null
        // Background audio (AudioPlayService) goes on with the player.
        if (!mPlayerHelper.isAudioPlaying()) mPlayerHelper.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        kvStore.groupValue.putInt("screen_orientation", orientationOf(newConfig))
    }

    override fun onStop() {
        super.onStop()
        if (!mPlayerHelper.isAudioPlaying()) mPlayerHelper.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        kvStore.clearReceivers()
    }

    private fun orientationOf(config: Configuration) =
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0

    companion object {
        const val EXTRA_PARAMS = "params"
        private const val COVER_CONTROLLER = "controller"
        private const val REQUEST_CAST = 1007

        /** Plays the list from its position; for a result when the params carry a request code. */
        fun start(context: Context, params: PlaybackParams) {
            val intent = Intent(context, VideoPlayerActivity::class.java).putExtra(EXTRA_PARAMS, params)
            if (params.requestCode != 0 && context is Activity) {
                context.startActivityForResult(intent, params.requestCode)
            } else {
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        fun start(context: Context, video: VideoItem) =
            start(context, PlaybackParams.Builder().setVideoList(listOf(video)).build())
    }
}
