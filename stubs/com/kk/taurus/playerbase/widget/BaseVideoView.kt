package com.kk.taurus.playerbase.widget

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.BundlePool
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.player.OnTimerUpdateListener
import com.kk.taurus.playerbase.receiver.BaseCover
import com.kk.taurus.playerbase.receiver.BaseReceiver
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.receiver.ReceiverHost
import com.kk.taurus.playerbase.render.AspectRatio
import com.kk.taurus.playerbase.touch.OnTouchGestureListener

/**
 * Stand-in for PlayerBase (com.kk.taurus.playerbase, served by no registry), written from the
 * app's callers: a video view that plays one DataSource with android.media.MediaPlayer on a
 * SurfaceView, lays its receiver group's covers over the picture, hands them the player's events,
 * the progress each second and the gestures on the video, and does what they request.
 */
class BaseVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ReceiverHost, SurfaceHolder.Callback {

    private val render = SurfaceView(context)
    private val coverLayer = FrameLayout(context)
    private var player: MediaPlayer? = null
    private var prepared = false
    private var playWhenReady = false
    private var startPosition = 0
    private var bufferPercent = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private var aspectRatio = AspectRatio.AspectRatio_FIT_PARENT
    private var group: ReceiverGroup? = null
    private var playerEventListener: OnPlayerEventListener? = null
    private var receiverEventListener: OnReceiverEventListener? = null
    private var timerNotify = false
    private var speed = 1f
    private var volume = 1f
    private var looping = false

    /** One audio session for every video the view plays, so sound effects on it stay on. */
    val audioSessionId = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).generateAudioSessionId()
    private val timer = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (prepared) {
                val position = currentPosition
                val total = duration
                forEachReceiver { (it as? OnTimerUpdateListener)?.onTimerUpdate(position, total, bufferPercent) }
            }
            if (timerNotify) timer.postDelayed(this, 1000)
        }
    }

    var state = STATE_IDLE
        private set

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            forEachGesture { it.onDown(e) }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            forEachGesture { it.onSingleTapConfirmed(e) }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            forEachGesture { it.onDoubleTap(e) }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            forEachGesture { it.onLongPress(e) }
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            forEachGesture { it.onScroll(e1, e2, distanceX, distanceY) }
            return true
        }
    })

    init {
        setBackgroundColor(Color.BLACK)
        addView(render, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(coverLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        render.holder.addCallback(this)
    }

    fun setReceiverGroup(receiverGroup: ReceiverGroup) {
        coverLayer.removeAllViews()
        group = receiverGroup
        receiverGroup.forEach {
            it.host = this
            if (it is BaseCover) coverLayer.addView(it.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setOnPlayerEventListener(listener: OnPlayerEventListener?) {
        playerEventListener = listener
    }

    fun setOnReceiverEventListener(listener: OnReceiverEventListener?) {
        receiverEventListener = listener
    }

    /** Loads the source; it plays once start() is called (before or after it is ready). */
    fun setDataSource(dataSource: DataSource) {
        releasePlayer()
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET,
            BundlePool.obtain().apply { putSerializable("serializable_data", dataSource) })
        val mp = MediaPlayer()
        player = mp
        mp.audioSessionId = audioSessionId
        mp.setVolume(volume, volume)
        mp.isLooping = looping
        mp.setOnPreparedListener {
            prepared = true
            if (state != STATE_PAUSED) updateState(STATE_PREPARED)
            videoWidth = it.videoWidth
            videoHeight = it.videoHeight
            applyAspectRatio()
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null)
            if (startPosition > 0) it.seekTo(startPosition)
            if (playWhenReady) startPlayer()
        }
        mp.setOnCompletionListener {
            updateState(STATE_PLAYBACK_COMPLETE)
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null)
        }
        mp.setOnErrorListener { _, what, extra ->
            fail(what, extra)
            true
        }
        mp.setOnSeekCompleteListener { dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null) }
        mp.setOnBufferingUpdateListener { _, percent -> bufferPercent = percent }
        mp.setOnVideoSizeChangedListener { _, width, height ->
            videoWidth = width
            videoHeight = height
            applyAspectRatio()
        }
        mp.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null)
            }
            false
        }
        try {
            mp.setDataSource(context, dataSource.uri ?: throw IllegalArgumentException("no address"))
            if (render.holder.surface?.isValid == true) mp.setDisplay(render.holder)
            mp.setScreenOnWhilePlaying(true)
            mp.prepareAsync()
            updateState(STATE_INITIALIZED)
        } catch (e: Exception) {
            e.printStackTrace()
            fail(0, 0)
        }
    }

    /** Plays from msc (milliseconds; 0 keeps the position), now or as soon as it is ready. */
    fun start(msc: Int = 0) {
        playWhenReady = true
        if (msc > 0) seekTo(msc)
        if (prepared) startPlayer()
    }

    fun pause() {
        playWhenReady = false
        if (player == null || state == STATE_ERROR || state == STATE_STOPPED) return
        if (prepared && player!!.isPlaying) player!!.pause()
        updateState(STATE_PAUSED)
    }

    fun resume() {
        if (prepared && state != STATE_STOPPED) startPlayer() else playWhenReady = true
    }

    fun seekTo(msc: Int) {
        if (prepared) player?.seekTo(msc) else startPosition = msc
    }

    fun stop() {
        playWhenReady = false
        if (prepared) player?.stop()
        prepared = false
        if (player != null) updateState(STATE_STOPPED)
    }

    /** Releases the player; the view can play again after setDataSource. */
    fun stopPlayback() {
        releasePlayer()
        updateState(STATE_END)
    }

    fun isPlaying() = prepared && player?.isPlaying == true

    /** The playing speed (1 is normal); a paused video takes it when it plays again. */
    fun setSpeed(speed: Float) {
        this.speed = speed
        if (isPlaying()) applySpeed()
    }

    fun setVolume(left: Float, right: Float) {
        volume = left
        player?.setVolume(left, right)
    }

    /** Plays the video again from its start when it ends, with no completion event. */
    fun setLooping(looping: Boolean) {
        this.looping = looping
        player?.isLooping = looping
    }

    fun setAspectRatio(ratio: AspectRatio) {
        aspectRatio = ratio
        applyAspectRatio()
    }

    override val currentPosition: Int
        get() = if (prepared) player?.currentPosition ?: 0 else startPosition

    override val duration: Int
        get() = if (prepared) player?.duration ?: 0 else 0

    override fun requestPause() = pause()

    override fun requestResume() = resume()

    override fun requestSeek(position: Int) = seekTo(position)

    override fun setTimerNotify(notify: Boolean) {
        timerNotify = notify
        timer.removeCallbacks(tick)
        if (notify) timer.post(tick)
    }

    override fun dispatchReceiverEvent(sender: BaseReceiver, eventCode: Int, bundle: Bundle?) {
        forEachReceiver { if (it !== sender) it.onReceiverEvent(eventCode, bundle) }
        receiverEventListener?.onReceiverEvent(eventCode, bundle)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            forEachGesture { it.onEndGesture() }
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { applyAspectRatio() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer.removeCallbacks(tick)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        player?.setDisplay(null)
    }

    private fun startPlayer() {
        player?.start()
        if (speed != 1f) applySpeed()
        updateState(STATE_STARTED)
    }

    // A speed set on a paused player would start it, so it is given only while playing.
    private fun applySpeed() {
        player?.playbackParams = PlaybackParams().setSpeed(speed)
    }

    private fun fail(what: Int, extra: Int) {
        prepared = false
        updateState(STATE_ERROR)
        val bundle = BundlePool.obtain().apply {
            putInt("int_arg1", what)
            putInt("int_arg2", extra)
        }
        forEachReceiver { it.onErrorEvent(OnPlayerEventListener.ERROR_EVENT_COMMON, bundle) }
        playerEventListener?.onPlayerEvent(OnPlayerEventListener.ERROR_EVENT_COMMON, bundle)
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        prepared = false
        playWhenReady = false
        startPosition = 0
        bufferPercent = 0
    }

    private fun updateState(newState: Int) {
        state = newState
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE,
            BundlePool.obtain().apply { putInt("int_data", newState) })
    }

    private fun dispatchPlayerEvent(eventCode: Int, bundle: Bundle?) {
        forEachReceiver { it.onPlayerEvent(eventCode, bundle) }
        playerEventListener?.onPlayerEvent(eventCode, bundle)
    }

    private fun forEachReceiver(action: (BaseReceiver) -> Unit) {
        group?.forEach(action)
    }

    private fun forEachGesture(action: (OnTouchGestureListener) -> Unit) {
        forEachReceiver { (it as? OnTouchGestureListener)?.let(action) }
    }

    /** Sizes the picture in the view by the aspect ratio and the video's own size. */
    private fun applyAspectRatio() {
        val w = width
        val h = height
        if (w == 0 || h == 0) return
        val ratio = when (aspectRatio) {
            AspectRatio.AspectRatio_16_9 -> 16f / 9
            AspectRatio.AspectRatio_4_3 -> 4f / 3
            AspectRatio.AspectRatio_MATCH_PARENT -> null
            else -> if (videoWidth > 0 && videoHeight > 0) videoWidth.toFloat() / videoHeight else null
        }
        val size = when {
            ratio == null -> w to h
            aspectRatio == AspectRatio.AspectRatio_ORIGIN -> videoWidth to videoHeight
            // FIT keeps the whole picture inside the view; FILL covers the view.
            (w.toFloat() / h > ratio) != (aspectRatio == AspectRatio.AspectRatio_FILL_PARENT) -> (h * ratio).toInt() to h
            else -> w to (w / ratio).toInt()
        }
        render.layoutParams = LayoutParams(size.first, size.second, Gravity.CENTER)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_INITIALIZED = 1
        const val STATE_PREPARED = 2
        const val STATE_STARTED = 3
        const val STATE_PAUSED = 4
        const val STATE_STOPPED = 5
        const val STATE_PLAYBACK_COMPLETE = 6
        const val STATE_END = 7
    }
}
