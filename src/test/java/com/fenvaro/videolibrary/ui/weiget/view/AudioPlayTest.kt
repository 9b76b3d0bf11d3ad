/*
 * Robolectric tests for audio-only playback. The player's More menu hands playback to
 * AudioPlayService. The playback bar on EncryptActivity2 then drives the shared VideoPlayerManager
 * through taps, page swipes, an exit dialog and a queue dialog. Every test starts from setUp's
 * three registered 60-second videos at index 0 and brings the service up through startAudio,
 * because under Robolectric a service start only records an intent. Assertions read the manager's
 * state, the broadcasts the app sent, and the shadow notification and receiver lists; tearDown
 * stops any service still running so the next test starts without one.
 */
package com.fenvaro.videolibrary.ui.weiget.view

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.lock.AppLockSettings
import app.lock.startLockModule
import app.playlist.ui.VideoPlaylistDialog
import app.video.dialog.MoreDialog
import app.video.eventually
import app.video.resetSingletons
import app.video.video
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.videolibrary.ui.encrypted.renew.EncryptActivity2
import com.fenvaro.videoplayer.VideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import android.net.Uri
import player.PlaybackParams

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AudioPlayTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Obtained when the test object is built, before setUp runs; every step of a test reads and
     * drives this same reference.
     */
    private val player = VideoPlayerManager.getInstance(app)

    @Before
    fun setUp() {
        // Order matters here: singletons are reset first, then the lock module starts and its
        // settings return to defaults, all before any video list is set.
        resetSingletons()
        startLockModule()
        AppLockSettings.resetSettings()
        val movies = app.cacheDir.path + "/Movies"
        val videos = listOf(video(1, movies, "beach"), video(2, movies, "alps"), video(3, movies, "cat"))
        // Each video's data source gets a 60_000 ms length, so the shadow media player can prepare
        // and play it rather than fail on an unknown source.
        videos.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(it.uri)), ShadowMediaPlayer.MediaInfo(60_000, 0)) }
        // Index 0 makes "beach" the current video; playMode 0 is the mode every test starts from.
        player.setVideoList(videos, 0)
        player.playMode = 0
    }

    @After
    fun tearDown() {
        // Null-safe because a test may end with the service already gone, as the exit and tap
        // tests do.
        AudioPlayService.getInstance()?.stopAudioPlay()
    }

    private fun startAudio(): AudioPlayService {
        // Under Robolectric this only queues the start intent; the service does not exist until it
        // is built below.
        AudioPlayService.start(app)
        val intent = shadowOf(app).nextStartedService
        // Checks that the queued start really targets AudioPlayService before the service is built
        // from that same intent.
        assertEquals(AudioPlayService::class.java.name, intent.component!!.className)
        // create followed by startCommand with flags 0 and start id 1 runs the service lifecycle
        // the way the system would, and get returns the live instance.
        return Robolectric.buildService(AudioPlayService::class.java, intent).create().startCommand(0, 1).get()
    }

    /**
     * Actions of every broadcast the app has sent, oldest first, so last() is the newest one.
     */
    private fun sent() = shadowOf(app).broadcastIntents.map { it.action }

    @Test
    fun playAsAudioFromThePlayerStartsTheServiceAndTheBarActsOnIt() {
        // Params are built from the manager's own list at position 0, the same way a list screen
        // opens the player.
        val params = PlaybackParams.Builder().setVideoList(player.videoList()).setPosition(0).build()
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java,
            Intent(app, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.EXTRA_PARAMS, params)).setup().get()
        screen.findViewById<View>(videoplayer.R.id.ivMore).performClick()
        eventually { screen.supportFragmentManager.fragments.any { it is MoreDialog } }
        val more = screen.supportFragmentManager.fragments.filterIsInstance<MoreDialog>().single().dialog as AlertDialog
        // Picks the fourth entry of the More menu; after it, the player screen must finish and
        // audio play takes over.
        more.listView.performItemClick(null, 3, 3L)
        assertTrue(screen.isFinishing)
        val service = startAudio()
        assertTrue(service.isAudioMode())
        // Exactly one notification is posted while the service plays as audio.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)

        val activity = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        val bar = activity.findViewById<AudioPlayBackItemView>(R.id.playbackItem)
        // The bar becomes visible once audio play is running.
        eventually { bar.visibility == View.VISIBLE }

        // Play/pause acts on what the player does at the tap.
        eventually { player.isPlaying() }
        bar.findViewById<View>(R.id.iv_play).performClick()
        // A tap while playing goes out as the pause broadcast rather than a direct player call,
        // and the player then stops.
        assertEquals("com.fenvaro.videoconfig.CLICK_NOTIFICATION_PAUSE", sent().last())
        eventually { !player.isPlaying() }
        bar.findViewById<View>(R.id.iv_play).performClick()
        eventually { player.isPlaying() }

        // A swipe to the next page plays the next video.
        bar.findViewById<ViewPager2>(R.id.move_view).currentItem = 1
        // Page 1 of the bar's pager matches list index 1, so the player moves on to "alps".
        eventually { player.currentIndex == 1 }

        // Exit, confirmed: audio play ends, the bar goes and lets go of its receiver.
        bar.findViewById<View>(R.id.iv_music).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the exit both clears the service instance and hides the bar.
        eventually { AudioPlayService.getInstance() == null && bar.visibility == View.GONE }
        // The bar unregisters its receiver on exit; a receiver still registered here would keep
        // reacting to player broadcasts.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver.javaClass.name.contains("ItemBroadcastReceiver") })
    }

    @Test
    fun tappingTheBarOpensThePlayerAtTheSameVideo() {
        // setUp's index 0 is current here, so "beach" is the video the player must reopen on.
        startAudio()
        val activity = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        val bar = activity.findViewById<AudioPlayBackItemView>(R.id.playbackItem)
        eventually { bar.findViewById<View>(R.id.info_layout) != null }
        bar.findViewById<View>(R.id.info_layout).performClick()
        // The tap ends audio play at once, before the player screen has started.
        assertNull(AudioPlayService.getInstance())
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The hand-over leaves the current video unchanged.
        assertEquals("beach", player.getCurrentVideo()!!.title)
    }

    @Test
    fun theBarsQueueDialogPlaysRemovesAndEndsAudioWhenEmpty() {
        // Starts from the second video, "alps", so that picking row 0 later is a real change of
        // video.
        player.setVideoList(player.videoList().toList(), 1)
        startAudio()
        val activity = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        val bar = activity.findViewById<AudioPlayBackItemView>(R.id.playbackItem)
        eventually { bar.visibility == View.VISIBLE }
        bar.findViewById<View>(R.id.iv_more).performClick()
        eventually { activity.supportFragmentManager.findFragmentByTag(VideoPlaylistDialog.TAG)?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(VideoPlaylistDialog.TAG) as VideoPlaylistDialog
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.header_recycler_view)
        // With no item animator, removed rows leave the RecyclerView at once instead of lingering
        // while an animation runs.
        rows.itemAnimator = null
        // Measures the list at exactly 720 by 1000 pixels and lays it out, so its child views
        // match the adapter after each change; without this, getChildAt would see stale rows.
        fun layout() {
            rows.requestLayout()
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 720, 1000)
        }
        // Taps the remove button of the child at that position, then lays out again so later
        // indexes refer to the rows that remain.
        fun remove(row: Int) {
            rows.getChildAt(row).findViewById<View>(R.id.remove_button).performClick()
            eventually { true }
            layout()
        }
        layout()
        // All three videos appear as rows.
        assertEquals(3, rows.childCount)

        // The pick plays, and the bar's page follows it.
        rows.getChildAt(0).performClick()
        eventually { player.isPlaying() }
        assertEquals(0, player.currentIndex)
        // The bar's pager follows the pick to page 0.
        assertEquals(0, bar.findViewById<ViewPager2>(R.id.move_view).currentItem)

        // Removing another row keeps the pick playing.
        remove(2)
        assertEquals(2, rows.childCount)
        assertEquals(listOf("beach", "alps"), player.videoList().map { it.title })
        assertEquals("beach", player.getCurrentVideo()!!.title)
        assertTrue(player.isPlaying())
        // The header count follows the list size.
        assertEquals("2", dialog.requireView().findViewById<TextView>(R.id.header_count_text).text.toString())

        dialog.requireView().findViewById<View>(R.id.header_subtitle_text).performClick()
        // A tap on the subtitle moves playMode from 0 to 1.
        assertEquals(1, player.playMode)

        // Removing the row that plays stops it; the last removal ends audio play.
        remove(0)
        assertTrue(!player.isPlaying())
        remove(0)
        assertTrue(player.videoList().isEmpty())
        // Emptying the queue ends audio play through the exit broadcast.
        assertEquals("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY", sent().last())
    }
}
