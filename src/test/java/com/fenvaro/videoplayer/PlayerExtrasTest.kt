/*
 * Robolectric tests for the player screen's extra features: playback speed, the A-B loop editor,
 * the queue and its play modes, screenshots, the equalizer, volume and brightness slides, mute,
 * the sleep timer and picture-in-picture. Each test opens VideoPlayerActivity through open with
 * videos registered by playable. It then drives the screen with clicks, menu picks and touches,
 * advancing the paused main looper with idle so posted work and timed events run. setUp returns
 * the shared VideoPlayerManager and the A-B loop helper to their defaults and records every
 * MediaPlayer the shadow creates, so tests can read the newest one's volume and looping.
 */
package com.fenvaro.videoplayer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.video.dialog.AbLoopDialogFragment
import app.video.dialog.MoreDialog
import app.video.dialog.PlaybackSpeedDialog
import app.video.dialog.PreviewDialog
import app.video.dialog.VideoListDialog
import app.video.eventually
import app.video.video
import binding.EqualizerBinding
import binding.VideoControlsBinding
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.kk.taurus.playerbase.widget.BaseVideoView
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import player.PlaybackParams
import videoplayer.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class PlayerExtrasTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp; this is the manager object the activity uses, so tests read and change its
     * state directly.
     */
    private lateinit var player: VideoPlayerManager
    /**
     * Shadow of the newest MediaPlayer, set by the create listener; it stays null until the player
     * screen creates a player.
     */
    private var mediaPlayer: ShadowMediaPlayer? = null
    private var lastPlayer: MediaPlayer? = null

    @Before
    fun setUp() {
        player = VideoPlayerManager.getInstance(app)
        // The manager carries over between tests, so its list, mode, speed and mute are reset
        // here; otherwise a test that changed the speed would start the next test at that speed.
        player.setVideoList(emptyList(), 0)
        player.playMode = 0
        player.setPlaybackSpeed(1f)
        player.setMute(false)
        // The loop helper is reached through getInstance, so its points are cleared here as well.
        ABCycleHelper.Companion.getInstance().reset()
        // Runs for every MediaPlayer created, so after the video changes these fields hold the
        // latest player.
        ShadowMediaPlayer.setCreateListener { created: MediaPlayer, shadow: ShadowMediaPlayer ->
            lastPlayer = created
            mediaPlayer = shadow
        }
    }

    /**
     * Gives the item its duration and registers the same length with the shadow player, which can
     * then prepare that address; an unregistered address cannot play.
     */
    private fun playable(id: Long, title: String, durationMs: Int = 60_000): VideoItem =
        video(id, "/sdcard/Movies", title).also {
            it.duration = durationMs.toLong()
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(it.uri)), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        }

    private fun open(vararg list: VideoItem, position: Int = 0): VideoPlayerActivity {
        val params = PlaybackParams.Builder().setVideoList(list.toList()).setPosition(position).build()
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.EXTRA_PARAMS, params)
        // idle(0) runs the tasks already posted at start-up, such as preparing and starting the
        // first video.
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get().also { idle(0) }
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun VideoPlayerActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle(0)
    }

    /**
     * Returns the first open dialog fragment of type T, or null once it has been dismissed.
     */
    private inline fun <reified T : DialogFragment> VideoPlayerActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun AlertDialog.choose(position: Int) {
        listView.performItemClick(null, position, position.toLong())
        idle(0)
    }

    /**
     * Opens the More menu and picks the entry at position; the !! fails if the menu did not open.
     */
    private fun VideoPlayerActivity.more(position: Int) {
        click(R.id.ivMore)
        (dialog<MoreDialog>()!!.dialog as AlertDialog).choose(position)
    }

    /**
     * Lays the list out at 720 by 1400 pixels so view holders exist before one is requested; the
     * !! fails if the position has no holder after layout.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1400)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A slide of the finger on the video from (x, y) by dy pixels. */
    private fun VideoPlayerActivity.slide(x: Float, y: Float, dy: Float) {
        val video = findViewById<BaseVideoView>(R.id.videoView)
        val t = SystemClock.uptimeMillis()
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves 20 ms apart, each one dy / 10 further. For dy -600 the finger is at y - 60
        // after the first move and at y - 600 after the last, and it lifts there at 220 ms.
        for (step in 1..10) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20L, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0))
        }
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0))
    }

    @Test
    fun theSpeedButtonListsTheSpeedsAndThePickedOnePlays() {
        val activity = open(playable(1, "a"))
        activity.click(R.id.tvSpeed)
        val list = activity.dialog<PlaybackSpeedDialog>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val texts = (0 until list.adapter!!.itemCount).map { (list.row(it).findViewById<TextView>(R.id.tv_speed)).text.toString() }
        // Six speeds from 0.5 to 2.0; row 4 is 1.5.
        assertEquals(listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0"), texts)

        list.row(4).performClick()
        idle(0)
        // The pick sets the manager's speed, shows it as "1.5X" on the button, closes the list and
        // leaves playback running.
        assertEquals(1.5f, player.getPlaybackSpeed())
        assertEquals("1.5X", activity.findViewById<TextView>(R.id.tvSpeed).text.toString())
        assertNull(activity.dialog<PlaybackSpeedDialog>())
        assertTrue(player.isPlaying())
    }

    @Test
    fun theSpeedsRunFromHalfToDoubleAndAPausedVideoStaysPausedAtANewSpeed() {
        val activity = open(playable(1, "a"))
        player.pause()
        // Calls the activity's callback directly; the paused player must stay paused at the new
        // speed.
        activity.onPlaybackSpeedChanged(0.5f)
        assertFalse(player.isPlaying())
        activity.onPlaybackSpeedChanged(2.0f)
        // Playback resumes only after the second change, so the speed is 2.0 once playing.
        player.resume()
        assertEquals(2.0f, player.getPlaybackSpeed())

        // The list opens on the speed playing: the last row, 2.0, is the one highlighted.
        activity.click(R.id.tvSpeed)
        val list = activity.dialog<PlaybackSpeedDialog>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val colours = (0..5).map { list.row(it).findViewById<TextView>(R.id.tv_speed).currentTextColor }
        // Every row but the last shares one text colour and the last one differs, so only the 2.0
        // row is highlighted.
        assertTrue(colours.dropLast(1).all { it == colours.first() })
        assertTrue(colours.last() != colours.first())
    }

    @Test
    fun theABEditorSetsAAndBAndPlaybackLoopsBetweenThem() {
        val activity = open(playable(1, "a", 60_000))
        // Entry 0 of the More menu opens the A-B editor.
        activity.more(0)
        val editor = activity.dialog<AbLoopDialogFragment>()!!
        val controls = VideoControlsBinding.bind(editor.requireView())
        // The seek bar's progress is a time in ms: 10_000 is set as A with the prev button, then
        // 20_000 as B with the next button.
        controls.progressSeekBar.progress = 10_000
        controls.prevButton.performClick()
        controls.progressSeekBar.progress = 20_000
        controls.nextButton.performClick()
        // Setting B closes the editor, shows the toast and turns on the loop button.
        idle(0)

        assertEquals("A-B loop on", ShadowToast.getTextOfLatestToast())
        assertNull(activity.dialog<AbLoopDialogFragment>())
        assertTrue(activity.findViewById<View>(R.id.ivAbCycle).visibility == View.VISIBLE)
        player.seekTo(19_000)
        idle(1_500)
        // From 19_000, 1.5 s of playing passes B at 20_000, so playback jumps back to A and is
        // found between 10_000 and 11_000.
        assertTrue(player.getCurrentPosition() in 10_000..11_000)

        // The loop button opens the editor again; clearing the loop ends it.
        activity.click(R.id.ivAbCycle)
        // The editor's shuffleIcon clears the loop.
        VideoControlsBinding.bind(activity.dialog<AbLoopDialogFragment>()!!.requireView()).shuffleIcon.performClick()
        idle(0)
        assertFalse(activity.findViewById<View>(R.id.ivAbCycle).visibility == View.VISIBLE)
        player.seekTo(19_000)
        idle(1_500)
        // With the loop cleared, the same 1.5 s from 19_000 runs on past 20_000.
        assertTrue(player.getCurrentPosition() > 20_000)
    }

    @Test
    fun anAAfterBAndABBeforeAAreRefusedAndABAloneLoopsFromTheStart() {
        val activity = open(playable(1, "a", 60_000))
        activity.more(0)
        var controls = VideoControlsBinding.bind(activity.dialog<AbLoopDialogFragment>()!!.requireView())
        // A is set at 30_000 and B at the same 30_000. B must lie strictly after A, so it is
        // refused and no B loop starts.
        controls.progressSeekBar.progress = 30_000
        controls.prevButton.performClick()
        controls.progressSeekBar.progress = 30_000
        controls.nextButton.performClick()
        assertEquals("Point A must come before point B", ShadowToast.getTextOfLatestToast())
        assertFalse(ABCycleHelper.Companion.getInstance().isBLoop)

        // B at 40_000 is accepted.
        controls.progressSeekBar.progress = 40_000
        controls.nextButton.performClick()
        idle(0)
        activity.click(R.id.ivAbCycle)
        controls = VideoControlsBinding.bind(activity.dialog<AbLoopDialogFragment>()!!.requireView())
        controls.progressSeekBar.progress = 45_000
        controls.prevButton.performClick()
        // A new A at 45_000 would fall after B at 40_000, so it is refused and A stays at 30_000.
        assertEquals("Point B must come after point A", ShadowToast.getTextOfLatestToast())
        assertEquals(30_000, ABCycleHelper.Companion.getInstance().aPlayingPosition)

        // With no A, B makes the loop from the start of the video.
        controls.shuffleIcon.performClick()
        idle(0)
        activity.more(0)
        controls = VideoControlsBinding.bind(activity.dialog<AbLoopDialogFragment>()!!.requireView())
        controls.progressSeekBar.progress = 5_000
        // With the loop cleared and no A set, B at 5_000 makes a loop from 0 to 5_000.
        controls.nextButton.performClick()
        idle(0)
        val loop = ABCycleHelper.Companion.getInstance()
        assertEquals(0, loop.aPlayingPosition)
        assertEquals(5_000, loop.bPlayingPosition)
    }

    @Test
    fun theQueueHighlightsTheCurrentVideoAndPlaysOrPreviewsTheChosenOne() {
        // Opened at index 1, so "b" is current.
        val activity = open(playable(1, "a"), playable(2, "b"), playable(3, "c"), position = 1)
        activity.click(R.id.ivPlayList)
        val queue = activity.dialog<VideoListDialog>()!!
        val rows = queue.requireView().findViewById<RecyclerView>(R.id.rvVideos)
        assertEquals("3", queue.requireView().findViewById<TextView>(R.id.tvCount).text.toString())
        // Only the current row, index 1, shows its play mark.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map { rows.row(it).findViewById<View>(R.id.ivPlay).visibility })

        // The row's PLAY button plays that video, and the play mark moves with it.
        rows.row(2).findViewById<View>(R.id.PLAY).performClick()
        idle(0)
        assertEquals("c", player.getCurrentVideo()?.title)
        assertTrue(player.isPlaying())
        assertEquals(View.VISIBLE, rows.row(2).findViewById<View>(R.id.ivPlay).visibility)
        assertEquals(View.GONE, rows.row(1).findViewById<View>(R.id.ivPlay).visibility)

        // A tap on a row previews it and closes the queue; a playing video goes on playing.
        rows.row(0).performClick()
        idle(0)
        assertNull(activity.dialog<VideoListDialog>())
        assertEquals("a", player.getCurrentVideo()?.title)
        assertTrue(player.isPlaying())
    }

    @Test
    fun theQueueModeStepsThroughTheFourPlayModesAndRepeatOnePlaysTheVideoAgain() {
        val activity = open(playable(1, "a", 1_000), playable(2, "b", 1_000))
        activity.click(R.id.ivPlayList)
        val mode = activity.dialog<VideoListDialog>()!!.requireView().findViewById<TextView>(R.id.tvMode)
        // Each tap moves to the next of four modes, 1, 2, 3 and back to 0, and the label text
        // changes with it.
        val seen = (1..4).map {
            mode.performClick()
            player.playMode to mode.text.toString()
        }
        assertEquals(listOf(1 to "Repeat all", 2 to "Repeat one", 3 to "Shuffle", 0 to "Play in order"), seen)

        // Two more taps from 0 give 1 and then 2, repeat one.
        mode.performClick()
        mode.performClick()
        assertEquals(2, player.playMode)
        // Repeat one sets the MediaPlayer itself to loop, so after 2.5 s of a 1 s video, "a" is
        // still current and playing.
        assertTrue(lastPlayer!!.isLooping)
        idle(2_500)
        assertEquals("a", player.getCurrentVideo()?.title)
        assertTrue(player.isPlaying())
    }

    @Test
    fun aScreenshotFlashesTheFrameAndIsSavedAsAPicture() {
        val video = playable(7, "a")
        val frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)
        // The frame is registered at 3_000_000 microseconds, matching the 3_000 ms the player is
        // paused at; MediaMetadataRetriever takes times in microseconds.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse(video.uri), 3_000_000L, frame)
        val activity = open(video)
        player.pause()
        player.seekTo(3_000)
        idle(0)
        activity.click(R.id.ivScreenshotP)
        // The file name joins the video id and the position in ms, so 7 and 3000 give
        // "7_3000.jpg". Saving happens after the click returns, so the test waits until the file
        // has bytes.
        eventually { File(activity.getExternalFilesDir("Pictures"), "7_3000.jpg").length() > 0 }
        assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast())

        // The frame flashed in the preview, which then closed itself.
        val flash = ShadowDialog.getLatestDialog()
        val image = flash.findViewById<ImageView>(R.id.ivImg).drawable as BitmapDrawable
        // The 32-pixel width shows that the image is the registered frame.
        assertEquals(32, image.bitmap.width)
        // After 500 ms the flash dialog has closed and no PreviewDialog fragment remains.
        idle(500)
        assertFalse(flash.isShowing)
        assertNull(activity.dialog<PreviewDialog>())
    }

    @Test
    fun theEqualizerSwitchTurnsTheEffectsOnAndABandSliderSetsItsBand() {
        val activity = open(playable(1, "a"))
        // The device's equalizer: a level range of -15 to +15 dB, its bands flat.
        val effects = player.audioEffects()!!
        // Prepares the shadow equalizer before the panel opens, so the panel reads a known range
        // and flat bands.
        effects.equalizer.setParameter(intArrayOf(1), shortArrayOf(-1500, 1500))
        (0 until effects.equalizer.numberOfBands).forEach { effects.equalizer.setBandLevel(it.toShort(), 0) }
        effects.equalizer.usePreset(0)
        effects.bassBoost.setStrength(0)
        effects.virtualizer.setStrength(0)
        effects.reverb.preset = 0
        activity.click(R.id.ivEqualizer)
        val panel = EqualizerBinding.bind(activity.dialog<EqualizerDialog>()!!.requireView())
        val bands = effects.equalizer.numberOfBands.toInt()
        val sliders = listOf(panel.band1Slider, panel.band2Slider, panel.band3Slider, panel.band4Slider, panel.band5Slider, panel.band6Slider, panel.band7Slider)
        // One slider row shows for each band the equalizer has; the rest of the seven stay hidden.
        assertEquals(bands, sliders.count { (it.parent.parent as View).visibility == View.VISIBLE })

        // Off: touching a slider shakes the switch and changes nothing.
        assertFalse(sliders[0].isEnabled)
        sliders[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // A touch on a disabled slider starts an animation on the switch.
        assertNotNull(panel.touchSwitch.animation)

        panel.touchSwitch.performClick()
        // The switch enables the equalizer and bass boost together.
        assertTrue(effects.equalizer.enabled)
        assertTrue(effects.bassBoost.enabled)
        val min = effects.equalizer.bandLevelRange[0]
        // fromUser is set so the progress change counts as a user drag.
        sliders[0].fromUser = true
        sliders[0].progress = 300
        // Slider progress is an offset from the lowest level: with a minimum of -1500, progress
        // 300 sets band 0 to -1200.
        assertEquals((min + 300).toShort(), effects.equalizer.getBandLevel(0))
    }

    @Test
    fun slidingOnTheRightHalfSetsTheVolumeAndTheLeftHalfTheBrightnessWithTheBarShowing() {
        val activity = open(playable(1, "a"))
        val audio = app.getSystemService(AudioManager::class.java)
        // Volume starts at 0, so any rise shows that the slide worked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        // x 600 lies in the right half of the 720-pixel-wide screen, and dy -600 slides upward,
        // which raises the volume.
        activity.slide(600f, 1000f, -600f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
        assertTrue(activity.findViewById<View>(R.id.right_panel).visibility == View.VISIBLE)
        assertTrue(activity.findViewById<TextView>(R.id.title).text.startsWith("Volume"))

        // x 100 lies in the left half; a 600-pixel slide downward lowers the window brightness
        // into the range 0 to 0.4.
        activity.slide(100f, 1000f, 600f)
        assertTrue(activity.window.attributes.screenBrightness in 0f..0.4f)
        assertTrue(activity.findViewById<View>(R.id.left_panel).visibility == View.VISIBLE)
        // The brightness panel hides itself within 1 s of the slide ending.
        idle(1_000)
        assertFalse(activity.findViewById<View>(R.id.left_panel).visibility == View.VISIBLE)
    }

    @Test
    fun muteFromTheMoreMenuSilencesThePlayerAndUnmuteBringsTheSoundBack() {
        val activity = open(playable(1, "a"))
        // Entry 2 of the More menu toggles mute. The MediaPlayer's left volume drops to 0 while
        // playback goes on, and a second pick sets it back to 1.
        activity.more(2)
        assertEquals(0f, mediaPlayer!!.leftVolume)
        assertTrue(player.isPlaying())
        activity.more(2)
        assertEquals(1f, mediaPlayer!!.leftVolume)
    }

    @Test
    fun theSleepTimerIsSetFromTheMoreMenu() {
        val activity = open(playable(1, "a", 3_600_000))
        // The video is an hour long. Entry 1 opens the sleep-timer choices, and the third choice
        // starts a countdown shown as "15:00".
        activity.more(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).choose(2)
        assertTrue(activity.findViewById<View>(R.id.llTiming).visibility == View.VISIBLE)
        assertEquals("15:00", activity.findViewById<TextView>(R.id.tvTextTiming).text.toString())
    }

    @Test
    fun theWindowButtonPutsThePlayerInAPictureInPicture() {
        val activity = open(playable(1, "a"))
        // The window button puts the activity into picture-in-picture mode.
        activity.click(R.id.ivWindowsPlayP)
        assertTrue(activity.isInPictureInPictureMode)
    }
}
