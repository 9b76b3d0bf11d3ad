/*
 * Robolectric tests for the main player screen. They cover opening from a list or a network
 * address, the controller overlay and its timing, seeking and the drag preview, picture ratio,
 * lock and orientation. They also cover moving through the list, the sleep timer, the A-B loop
 * marks, the saved clip list, thumbnails, casting and button visibility. Tests open
 * VideoPlayerActivity with PlaybackParams and act through views, simulated touches or the
 * controller cover's SeekBar callbacks, advancing the paused main looper with idle so playback
 * time and delayed hides move on. The shared VideoPlayerManager is read for what actually plays,
 * and setUp resets its list and mode.
 */
package com.fenvaro.videoplayer

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import ads.AdManager
import androidx.datastore.preferences.core.stringPreferencesKey
import app.video.eventually
import app.video.video
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.kk.taurus.playerbase.widget.BaseVideoView
import cover.ControllerCover
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import player.PlaybackParams
import storage.dataStore
import videoplayer.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class VideoPlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var player: VideoPlayerManager

    @Before
    fun setUp() {
        player = VideoPlayerManager.getInstance(app)
        // The manager carries over between tests, so its list starts empty and its mode at 0.
        player.setVideoList(emptyList(), 0)
        player.playMode = 0
    }

    /** A video the shadow player can play: durationMs long, ready at once. */
    private fun playable(id: Long, title: String, durationMs: Int = 60_000): VideoItem =
        video(id, "/sdcard/Movies", title).also { registerMedia(it.uri, durationMs) }

    /**
     * Registers the address with the shadow player; without it the player cannot prepare the
     * source.
     */
    private fun registerMedia(address: String, durationMs: Int) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address)), ShadowMediaPlayer.MediaInfo(durationMs, 0))

    /**
     * stream marks the params as a network stream.
     */
    private fun params(list: List<VideoItem>, position: Int = 0, stream: Boolean = false) =
        PlaybackParams.Builder().setVideoList(list).setPosition(position).setNetworkStream(stream).build()

    /**
     * idle(0) runs the start-up tasks posted while the activity was being set up.
     */
    private fun open(intent: Intent): VideoPlayerActivity =
        Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get().also { idle(0) }

    private fun open(params: PlaybackParams) =
        open(Intent(app, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.EXTRA_PARAMS, params))

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    private fun Activity.shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * The controller cover is stored in the receiver group under "controller"; the cast fails if
     * another receiver is stored there.
     */
    private fun VideoPlayerActivity.cover() = receiverGroup.getReceiver("controller") as ControllerCover

    /**
     * Each tap is a down and an up 50 ms apart at (100, 300), with 100 ms between taps, so tap(2)
     * gives two taps close together. The closing 400 ms lets delayed handling run before the
     * caller checks.
     */
    private fun VideoPlayerActivity.tap(times: Int = 1) {
        val video = view<BaseVideoView>(R.id.videoView)
        repeat(times) {
            val t = SystemClock.uptimeMillis()
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 300f, 0))
            idle(100)
        }
        idle(400)
    }

    /** Drags the seek bar from where it is to position and lets go. */
    private fun VideoPlayerActivity.drag(position: Int) {
        val seekBar = view<SeekBar>(R.id.seekBar)
        // The cover's listener is called in the order a real drag produces: start tracking, one
        // user progress change, stop tracking. The seek happens on letting go.
        cover().onStartTrackingTouch(seekBar)
        seekBar.progress = position
        cover().onProgressChanged(seekBar, position, true)
        cover().onStopTrackingTouch(seekBar)
    }

    @Test
    fun aVideoTappedInAListOpensThePlayerPlayingIt() {
        val list = listOf(playable(1, "a"), playable(2, "b"), playable(3, "c"))
        // The ad provider's view starts the player the way a list screen would; the test then
        // builds the activity from the intent it started.
        AdManager.getProvider().adView.playVideo(app, params(list, 1))
        val activity = open(shadowOf(app).nextStartedActivity)

        assertEquals("b", player.getCurrentVideo()?.title)
        assertTrue(player.isPlaying())
        assertEquals("b", activity.text(R.id.tvTitle))
        // With three videos in the list, the next button shows.
        assertTrue(activity.shown(R.id.ivNextP))
    }

    @Test
    fun aNetworkAddressPlaysAsOneStreamWithoutPlaylistOrPreviousNext() {
        // A stream item whose url and path hold the same address; the player receives it as a
        // single stream with no list.
        val stream = VideoItem().apply { url = "https://example.com/live/show.m3u8"; path = url; title = "show.m3u8" }
        registerMedia(stream.url, 120_000)
        val activity = open(params(listOf(stream), stream = true))

        assertTrue(player.isPlaying())
        assertEquals("show.m3u8", activity.text(R.id.tvTitle))
        assertFalse(activity.shown(R.id.ivPlayList))
        assertFalse(activity.shown(R.id.ivNextP))
        assertFalse(activity.shown(R.id.ivPreviousP))
    }

    @Test
    fun aTapShowsTheControlsWithTheTimesAndTheyHideThreeSecondsLater() {
        val activity = open(params(listOf(playable(1, "a", 90_000))))
        // The controls are hidden when playback starts.
        assertFalse(activity.shown(R.id.layoutController))

        idle(2_000)
        // After 2 s of playing, a tap shows the controls: 90_000 ms reads "01:30" and the position
        // reads "00:02".
        activity.tap()
        assertTrue(activity.shown(R.id.layoutController))
        assertEquals("01:30", activity.text(R.id.tvDuration))
        assertEquals("00:02", activity.text(R.id.tvCurrentTime))

        // 3.5 s without touches hides them, which covers the three-second hide.
        idle(3_500)
        assertFalse(activity.shown(R.id.layoutController))

        activity.tap()
        // The back button needs visible controls, hence the tap first.
        activity.view<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePlayButtonPausesAndADoubleTapResumes() {
        val activity = open(params(listOf(playable(1, "a"))))
        activity.view<View>(R.id.ibPlayP).performClick()
        assertFalse(player.isPlaying())
        // The paused state shows as the button being selected.
        assertTrue(activity.view<View>(R.id.ibPlayP).isSelected)

        // Two taps close together resume play and clear the selection.
        activity.tap(2)
        assertTrue(player.isPlaying())
        assertFalse(activity.view<View>(R.id.ibPlayP).isSelected)
    }

    @Test
    fun lettingGoOfTheSeekBarSeeksThere() {
        val activity = open(params(listOf(playable(1, "a"))))
        activity.tap()
        activity.drag(30_000)
        idle(400)
        // The drag seeks to 30_000 and 400 ms of playing follow, giving about 30_400; the 500 ms
        // margin allows for timing.
        assertEquals(30_400.0, player.getCurrentPosition().toDouble(), 500.0)
        assertEquals("00:30", activity.text(R.id.tvCurrentTime))
    }

    @Test
    fun draggingShowsTheFrameAtTheDragPositionAndTheOffset() {
        val video = playable(1, "a")
        val frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)
        // The frame is registered at 45_000_000 microseconds, the 45_000 ms the drag will reach.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse(video.uri), 45_000_000L, frame)
        val activity = open(params(listOf(video)))
        activity.tap()
        idle(5_000)
        // The drag starts from an exact point, however long the start took.
        player.seekTo(5_000)
        idle(0)

        val seekBar = activity.view<SeekBar>(R.id.seekBar)
        activity.cover().onStartTrackingTouch(seekBar)
        // Starting to track shows the preview panel before any progress change.
        assertTrue(activity.shown(R.id.layoutPreview))
        seekBar.progress = 45_000
        activity.cover().onProgressChanged(seekBar, 45_000, true)
        eventually { activity.shown(R.id.ivPreviewFrame) }

        assertEquals("[+00:40]", activity.text(R.id.tvSeekOffset))
        // A forward drag shows the fast-forward mark and the start time "00:05".
        assertTrue(activity.shown(R.id.ivFastForward))
        assertEquals("00:05", activity.text(R.id.tvSeekStartTime))
    }

    @Test
    fun theRatioButtonCyclesThePictureShapeAndSaysWhich() {
        val activity = open(params(listOf(playable(1, "a"))))
        val enlarge = activity.view<View>(R.id.ivEnlargeP)
        // The first tap toasts "Fill screen"; three more taps reach "16:9".
        enlarge.performClick()
        idle(600)
        assertEquals("Fill screen", ShadowToast.getTextOfLatestToast())

        repeat(3) { enlarge.performClick() }
        idle(600)
        assertEquals("16:9", ShadowToast.getTextOfLatestToast())
        val videoView = activity.view<BaseVideoView>(R.id.videoView)
        val picture = videoView.getChildAt(0).layoutParams
        assertEquals(videoView.width, picture.width)
        // In 16:9 the picture is as wide as the view and 9/16 as tall, so a 720-pixel width gives
        // a height of 405.
        assertEquals(videoView.width * 9 / 16, picture.height)
    }

    @Test
    fun theLockHidesTheControlsAndStopsDoubleTapPausing() {
        val activity = open(params(listOf(playable(1, "a"))))
        // Locking hides the bottom controls but keeps the lock button, so the lock can be undone.
        activity.view<View>(R.id.ivLock).performClick()
        assertFalse(activity.shown(R.id.layoutBottom))
        assertTrue(activity.shown(R.id.ivLock))

        // While locked, a double tap leaves the video playing.
        activity.tap(2)
        assertTrue(player.isPlaying())
    }

    @Test
    fun theOrientationButtonCyclesLandscapePortraitAndSensor() {
        val activity = open(params(listOf(playable(1, "a"))))
        // Each tap moves to the next orientation: sensor landscape, then sensor portrait, then
        // sensor.
        val seen = (1..3).map {
            activity.view<View>(R.id.ivOrientationP).performClick()
            activity.requestedOrientation
        }
        assertEquals(listOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR), seen)
    }

    @Test
    fun previousAndNextMoveThroughTheListAndTheListGoesOnAtTheEndOfAVideo() {
        // Three 1 s videos, opened at index 1, "b".
        val activity = open(params(listOf(playable(1, "a", 1_000), playable(2, "b", 1_000), playable(3, "c", 1_000)), 1))
        activity.view<View>(R.id.ivNextP).performClick()
        idle(0)
        assertEquals("c", activity.text(R.id.tvTitle))
        activity.view<View>(R.id.ivPreviousP).performClick()
        // Two taps on previous from "c" reach "a".
        activity.view<View>(R.id.ivPreviousP).performClick()
        idle(0)
        assertEquals("a", activity.text(R.id.tvTitle))

        // "a" ends after 1 s, and in mode 0 the next video, "b", starts.
        idle(1_100)
        assertEquals("b", player.getCurrentVideo()?.title)
        assertTrue(player.isPlaying())

        // Mode 1 carries on past the end of the list: "b" moves to "c", then "c" wraps round to
        // "a".
        player.playMode = 1
        idle(1_100)
        idle(1_100)
        assertEquals("a", player.getCurrentVideo()?.title)

        player.playMode = 0
        // In mode 0, the end of the last video, "c", finishes the screen.
        player.playAt(2)
        idle(1_100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSleepTimerCountsDownInTheControlsThenPausesUnlessCancelled() {
        val activity = open(params(listOf(playable(1, "a", 600_000))))
        // Starts a 5_000 ms timer with 2 as the first argument. The countdown shows "00:05", then
        // "00:03" after 2 s, and at 5 s playback pauses and the countdown hides.
        activity.setSleepTimer(2, 5_000)
        assertTrue(activity.shown(R.id.llTiming))
        assertEquals("00:05", activity.text(R.id.tvTextTiming))
        idle(2_000)
        assertEquals("00:03", activity.text(R.id.tvTextTiming))
        idle(3_100)
        assertFalse(player.isPlaying())
        assertFalse(activity.shown(R.id.llTiming))

        player.resume()
        activity.setSleepTimer(2, 5_000)
        // The timer icon reveals the cancel button; cancelling keeps playback going past the 5 s
        // and hides the timer icon.
        activity.view<View>(R.id.ivTiming).performClick()
        assertTrue(activity.shown(R.id.tvCancelTiming))
        activity.view<View>(R.id.tvCancelTiming).performClick()
        idle(6_000)
        assertTrue(player.isPlaying())
        assertFalse(activity.shown(R.id.ivTiming))
    }

    @Test
    fun theSleepTimerSetToTheEndOfTheVideoPausesThereInsteadOfGoingOn() {
        val activity = open(params(listOf(playable(1, "a", 1_000), playable(2, "b", 1_000))))
        // With 1 and 0, the timer waits for the end of the current video: "a" ends paused, "b"
        // never starts, and the screen stays open.
        activity.setSleepTimer(1, 0)
        idle(1_100)
        assertEquals("a", player.getCurrentVideo()?.title)
        assertFalse(player.isPlaying())
        assertFalse(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anABLoopMarksTheSeekBarAndALetGoPastBGoesBackToA() {
        // A's progress is its position divided by the duration, so 30_000 of 120_000 gives 0.25; a
        // zero duration gives 0.0 rather than a division by zero.
        val helper = ABCycleHelper()
        helper.updateAProgress(30_000, 120_000)
        assertEquals(0.25, helper.aProgress, 0.0)
        helper.updateAProgress(0, 0)
        assertEquals(0.0, helper.aProgress, 0.0)

        val activity = open(params(listOf(playable(1, "a"))))
        // These group values turn the loop on, with A at 15_000 (a quarter of the bar) and B at
        // 30_000 (a half), as the controls see them.
        activity.receiverGroup.groupValue.apply {
            putBoolean("ab_cycle", true)
            putObject("ab_cycle_a_progress", 0.25)
            putObject("ab_cycle_b_progress", 0.5)
            putInt("ab_cycle_a_position", 15_000)
            putInt("ab_cycle_b_position", 30_000)
        }
        assertTrue(activity.shown(R.id.ivAbCycle))
        activity.tap()
        idle(1_000)
        val seekBar = activity.view<SeekBar>(R.id.seekBar)
        // The test's NATIVE graphics mode makes draw write real pixels into this bitmap, which the
        // colour check relies on.
        val bitmap = Bitmap.createBitmap(seekBar.width, seekBar.height, Bitmap.Config.ARGB_8888)
        seekBar.draw(Canvas(bitmap))
        // A point 2 pixels past a quarter of the track width, where the A mark is drawn; that
        // pixel must have the marker colour the test expects.
        val aX = ((seekBar.width - seekBar.paddingStart - seekBar.paddingEnd) * 0.25).toInt() + 2
        assertEquals(0xFF43A047.toInt(), bitmap.getPixel(aX, seekBar.height / 2))

        // Letting go at 40_000, past B, seeks back to A at 15_000, so after 400 ms playback is
        // near 15_400.
        activity.drag(40_000)
        idle(400)
        assertEquals(15_400.0, player.getCurrentPosition().toDouble(), 500.0)
    }

    @Test
    fun theListIsKeptAsClipsAndPlaysAgainWhenThePlayerOpensWithNoList() {
        val list = listOf(playable(1, "a"), playable(2, "b"))
        // Finishing the screen stores its list in the data store under "clips" as text that holds
        // each item's title.
        open(params(list, 1)).finish()
        val key = stringPreferencesKey("clips")
        eventually { runBlocking { app.dataStore.data.first()[key] }?.contains("\"title\":\"b\"") == true }

        // With the manager's list empty and no params in the intent, the player reads the stored
        // list back and plays it from "a".
        player.setVideoList(emptyList(), 0)
        val activity = open(Intent(app, VideoPlayerActivity::class.java))
        eventually { player.isPlaying() }
        assertEquals(listOf("a", "b"), player.videoList().map { it.title })
        assertEquals("a", activity.text(R.id.tvTitle))
    }

    @Test
    fun aThumbnailIsSavedAsAPictureOfTheVideo() {
        val activity = open(params(listOf(playable(7, "a"))))
        player.pause()
        player.seekTo(12_000)
        idle(0)
        // Runs the save coroutine with the bitmap in this blocking scope. The file name joins the
        // video id and the paused position, so 7 and 12000 give "7_12000.jpg".
        runBlocking { SaveThumbnailCoroutine(activity, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888))(this) }
        val saved = File(activity.getExternalFilesDir("Pictures"), "7_12000.jpg")
        assertTrue(saved.length() > 0)
    }

    @Test
    fun theCastButtonOpensTheDeviceSearchForAResult() {
        val activity = open(params(listOf(playable(1, "a"))))
        activity.view<View>(R.id.ivVideoCastP).performClick()
        // The cast button starts the device search for a result, with request code 1007.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchDeviceActivity::class.java.name, started.intent.component?.className)
        assertEquals(1007, started.requestCode)
    }

    @Test
    fun hidingOrShowingTheCastAndWindowButtonsKeepsToTheOrientationsSet() {
        val activity = open(params(listOf(playable(1, "a"))))
        // With screen_orientation set to 1 and both hide flags false, only the buttons ending in L
        // show, while their P counterparts stay hidden.
        activity.receiverGroup.groupValue.putInt("screen_orientation", 1)
        activity.receiverGroup.groupValue.putBoolean("hide_video_cast_btn", false)
        activity.receiverGroup.groupValue.putBoolean("hide_window_btn", false)
        assertTrue(activity.shown(R.id.ivVideoCastL))
        assertFalse(activity.shown(R.id.ivVideoCastP))
        assertTrue(activity.shown(R.id.ivWindowsPlayL))
        assertFalse(activity.shown(R.id.ivWindowsPlayP))
    }
}
