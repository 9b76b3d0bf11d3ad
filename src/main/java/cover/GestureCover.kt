/*
 * onDown takes the current volume and brightness as levels from 0 to 1; each onScroll step adds
 * the finger's vertical move, as a share of the view height, to them and applies the result at
 * once.
 */
package cover

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import binding.PlaybackBarBinding
import com.kk.taurus.playerbase.receiver.BaseCover
import com.kk.taurus.playerbase.touch.OnTouchGestureListener
import videoplayer.R

/**
 * Brightness and volume by sliding up or down on the video: the left half sets the window's
 * brightness, the right half the music volume, and the bar (PlaybackBarBinding) shows the level
 * while the finger moves. Nothing changes while the controls are locked.
 */
class GestureCover(context: Context) : BaseCover(context), OnTouchGestureListener {
    private lateinit var binding: PlaybackBarBinding
    private val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable {
        binding.leftPanel.visibility = View.GONE
        binding.rightPanel.visibility = View.GONE
        binding.title.visibility = View.GONE
    }
    private var volume = 0f
    private var brightness = 0f

    override fun onCreateCoverView(context: Context): View {
        binding = PlaybackBarBinding.inflate(LayoutInflater.from(context), null, false)
        binding.title.visibility = View.GONE
        binding.subtitle.visibility = View.GONE
        binding.durationText.visibility = View.GONE
        return binding.root
    }

    override fun onDown(event: MotionEvent?) {
        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume
        // The context must be an Activity or this cast throws. A negative screenBrightness means
        // the window follows the system setting, and 0.5 is then the starting level.
        val level = (context as Activity).window.attributes.screenBrightness
        brightness = if (level < 0) 0.5f else level
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
        if (e1 == null || groupValue.getBoolean("locked")) return
        // A step counts only when it moves more up or down than sideways; an exact diagonal is
        // ignored.
        if (Math.abs(distanceY) <= Math.abs(distanceX)) return
        // A positive distanceY raises the level; a 40 px step on an 800 px view changes it by
        // 0.05.
        val change = distanceY / view.height
        handler.removeCallbacks(hide)
        // The side comes from where the gesture began, not where the finger is now.
        if (e1.x < view.width / 2) {
            brightness = (brightness + change).coerceIn(0.01f, 1f)
            val window = (context as Activity).window
            // Changes to the window's attributes take effect only when assigned back, hence the
            // set after the edit.
            window.attributes = window.attributes.apply { screenBrightness = brightness }
            show(binding.leftPanel, binding.leftProgress, R.string.gesture_brightness, brightness)
        } else {
            // The float lets small moves add up between whole volume steps; at a maximum of 15, a
            // level of 0.52 sets step 8.
            volume = (volume + change).coerceIn(0f, 1f)
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * maxVolume), 0)
            show(binding.rightPanel, binding.rightProgress, R.string.gesture_volume, volume)
        }
    }

    private fun show(panel: View, progress: ProgressBar, name: Int, level: Float) {
        panel.visibility = View.VISIBLE
        progress.progress = Math.round(level * progress.max)
        binding.title.visibility = View.VISIBLE
        binding.title.text = context.getString(name) + " " + Math.round(level * 100) + "%"
    }

    override fun onEndGesture() {
        // A new scroll step within 800 ms cancels this before it runs.
        handler.postDelayed(hide, 800)
    }

    override fun onSingleTapConfirmed(event: MotionEvent?) {}

    override fun onLongPress(event: MotionEvent?) {}

    override fun onDoubleTap(event: MotionEvent?) {}
}
