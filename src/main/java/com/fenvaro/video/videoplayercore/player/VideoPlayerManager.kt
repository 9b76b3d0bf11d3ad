/*
 * Keeps one app-wide player state: the video list, the current index, play mode, speed, mute,
 * sleep time and the floating, audio and private flags. Commands go to whichever BaseVideoView is
 * attached. With none attached they do nothing or answer defaults, while the settings stay in
 * fields so that attach applies them to the next view. Screens and AudioPlayService share the
 * instance from getInstance and hand the view over with attach and release.
 */
package com.fenvaro.video.videoplayercore.player

import android.content.Context
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.widget.BaseVideoView
import android.app.Application
import app.video.privatevault.VideoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.VideoItem
import kotlin.random.Random

/**
 * The app's one player: the list being played, the current video, the play mode and the sleep
 * time, over the video view of the player screen that is open (attach). Play modes: 0 in order,
 * 1 repeat all, 2 repeat one, 3 shuffle.
 */
class VideoPlayerManager private constructor() {
    private val videos = ArrayList<VideoItem>()
    private var videoView: BaseVideoView? = null
    private var sleepTime = 0L
    private var playbackSpeed = 1f
    private var muted = false
    private var effects: AudioEffects? = null

    var currentIndex = 0
    var playMode = 0

    /** The screen's video view plays from now on; null when the screen goes. */
    fun attach(view: BaseVideoView?) {
        videoView = view
        view?.setSpeed(playbackSpeed)
        view?.setLooping(playMode == 2)
        setMute(muted)
    }

    fun setVideoList(list: List<VideoItem>, index: Int) {
        videos.clear()
        videos.addAll(list)
        // Example: with five videos, index 7 gives 4 and index -2 gives 0; an empty list gives 0,
        // and getCurrentVideo then answers null.
        currentIndex = index.coerceIn(0, (videos.size - 1).coerceAtLeast(0))
    }

    fun videoList(): List<VideoItem> = videos

    fun getCurrentVideo(): VideoItem? = videos.getOrNull(currentIndex)

    /** The clips kept for the screen become the list, the current index kept where it fits. */
    fun updateClips(clips: List<VideoItem>) = setVideoList(clips, currentIndex)

    /** Plays the video at index from its start, or loads it paused. */
    fun playAt(index: Int, paused: Boolean = false) {
        // An index outside the list does nothing, so next at the last video and previous at the
        // first leave playback as it is.
        val video = videos.getOrNull(index) ?: return
        currentIndex = index
        // With no view attached the index still moves, so a later attach and playAt(currentIndex)
        // plays this video.
        val view = videoView ?: return
        // The address is the url first, then the uri for a non-private video, then the path; the
        // title falls back to displayName.
        view.setDataSource(DataSource(addressOf(video), video.title ?: video.displayName))
        if (paused) view.pause() else view.start()
    }

    fun switchTo(from: Int, to: Int, paused: Boolean) = playAt(to, paused)

    fun next() = playAt(currentIndex + 1)

    fun previous() = playAt(currentIndex - 1)

    /** After a video ends: plays the next one the play mode gives, or answers false at the end. */
    fun playNextOnComplete(): Boolean {
        if (videos.isEmpty()) return false
        val next = when (playMode) {
            // Example with four videos at index 3: mode 1 wraps to 0, mode 2 stays at 3, mode 3
            // picks any index including 3, and mode 0 gives 4, which ends with false.
            1 -> (currentIndex + 1) % videos.size
            2 -> currentIndex
            3 -> Random.nextInt(videos.size)
            else -> currentIndex + 1
        }
        if (next >= videos.size) return false
        playAt(next)
        return true
    }

    fun pause() {
        videoView?.pause()
    }

    fun resume() {
        videoView?.resume()
    }

    fun seekTo(position: Int) {
        videoView?.seekTo(position)
    }

    fun stop() {
        videoView?.stop()
    }

    fun release() {
        // The effects sit on the view's audio session, so they go with the view; the next
        // audioEffects call makes them afresh on the next view's session.
        effects?.release()
        effects = null
        videoView?.stopPlayback()
        videoView = null
    }

    fun isPlaying() = videoView?.isPlaying() == true

    fun isPaused() = videoView?.state == BaseVideoView.STATE_PAUSED

    /**
     * Without a view, position and duration read as 0.
     */
    fun getCurrentPosition() = videoView?.currentPosition ?: 0

    fun getDuration() = videoView?.duration ?: 0

    /** Plays at speed (1 is normal), this video and the next. */
    fun setPlaybackSpeed(speed: Float) {
        // Stored so that attach gives the same speed to the next view.
        playbackSpeed = speed
        videoView?.setSpeed(speed)
    }

    fun getPlaybackSpeed() = playbackSpeed

    fun setMute(mute: Boolean) {
        muted = mute
        val volume = if (mute) 0f else 1f
        videoView?.setVolume(volume, volume)
    }

    fun isMute() = muted

    /** Mode 2 (repeat one) loops the video in the player itself. */
    fun setLooping(looping: Boolean) {
        // Not stored: attach sets looping from playMode == 2 instead.
        videoView?.setLooping(looping)
    }

    /** The equalizer and the other sound effects on the player's audio session, made on first use. */
    fun audioEffects(): AudioEffects? =
        effects ?: videoView?.let { AudioEffects(it.audioSessionId).also { made -> effects = made } }

    fun setSleepTime(millis: Long) {
        sleepTime = millis
    }

    fun getSleepTime() = sleepTime

    /** Playback going on in a floating window or as background audio, with private videos or not. */
    private var floatingMode = false
    private var audioMode = false
    var isPrivatePlay = false
        private set

    fun setFloatingMode(on: Boolean) { floatingMode = on }
    fun setAudioMode(on: Boolean) { audioMode = on }
    fun isFloatingPlaying() = floatingMode
    fun isAudioPlaying() = audioMode
    fun dismissFloatingWindow() = setFloatingMode(false)
    fun updatePlayState(isPrivate: Boolean) { isPrivatePlay = isPrivate }

    /** Whether the last played video was taken out of its playlist (the playlist screen says so). */
    var lastPlayRemoved = false
        private set

    fun setLastPlayRemoved(removed: Boolean) { lastPlayRemoved = removed }

    /** Marks the video as watched at time: it heads the recent list from now on. */
    fun setLastPlayTime(video: VideoItem, time: Long) {
        video.lastWatchTime = time
        val context = appContext ?: return
        // The item in memory changes at once; the save to the repository runs on the IO
        // dispatcher.
        MainScope().launch(Dispatchers.IO) { VideoRepository.getInstance(context as Application).saveVideo(video) }
    }

    fun renameVideo(video: VideoItem, title: String) {
        // Matched by videoId, so every entry for that video is renamed.
        videos.filter { it.videoId == video.videoId }.forEach { it.title = title }
    }

    /** Takes the videos out of the list; when the current one goes there is no current video. */
    fun removeVideos(list: List<VideoItem>, notify: Boolean) {
        val current = getCurrentVideo()
        videos.removeAll { v -> list.any { it.videoId == v.videoId } }
        // indexOfFirst gives -1 when the current video was removed, so getCurrentVideo answers
        // null, next() plays index 0 and previous() does nothing.
        currentIndex = videos.indexOfFirst { it.videoId == current?.videoId }
    }

    /** A network stream by its address; a private video by its file in the vault; else its uri. */
    private fun addressOf(video: VideoItem): String? =
        video.url ?: video.uri?.takeIf { video.isPrivateVideo != true } ?: video.path

    companion object {
        /**
         * Volatile together with the synchronized second check means only one instance is made,
         * even when threads race.
         */
        @Volatile
        private var instance: VideoPlayerManager? = null

        private var appContext: Context? = null

        @JvmStatic
        fun getInstance(context: Context): VideoPlayerManager {
            // Only the application context is kept, so the singleton holds no screen; it is
            // replaced on each call.
            appContext = context.applicationContext
            return instance ?: synchronized(this) { instance ?: VideoPlayerManager().also { instance = it } }
        }
    }
}
