/*
 * Builds the player's more menu as an AlertDialog list and forwards each pick to the hosting
 * activity. The sleep timer item opens a second list, whose position becomes a mode and a duration
 * in milliseconds. Both the label of the mute row and the value it sends come from the muted
 * argument that newInstance stores.
 */
package app.video.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fenvaro.video.videoplayer5.R

/**
 * The player's "more" menu: the A-B repeat editor, the sleep timer, mute and play as audio. The choices go to the
 * activity, which implements OnMoreListener (the speed list reports there too).
 */
class MoreDialog : DialogFragment() {

    interface OnMoreListener {
        fun onPlaybackSpeedChanged(speed: Float)
        fun onAbLoopClick()

        /** Mode 0 off, 1 at the end of the video, 2 after millis. */
        fun onSleepTimerSet(mode: Int, millis: Long)
        fun onMuteChanged(mute: Boolean)

        /** The video goes on as background audio. */
        fun onPlayAsAudio()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the host activity does not implement OnMoreListener, this cast throws
        // ClassCastException.
        val listener = requireActivity() as OnMoreListener
        // A missing argument reads as false.
        val muted = requireArguments().getBoolean("muted")
        val items = arrayOf(
            getString(R.string.more_ab_loop),
            getString(R.string.more_sleep_timer),
            getString(if (muted) R.string.more_unmute else R.string.more_mute),
            getString(R.string.more_play_as_audio)
        )
        return AlertDialog.Builder(requireContext())
            .setItems(items) { _, which ->
                when (which) {
                    0 -> listener.onAbLoopClick()
                    1 -> showSleepChoices(listener)
                    // Sends the opposite of the state the dialog was opened with.
                    2 -> listener.onMuteChanged(!muted)
                    3 -> listener.onPlayAsAudio()
                }
            }
            .create()
    }

    private fun showSleepChoices(listener: OnMoreListener) {
        // Built on the activity rather than on this dialog, since the menu closes after an item is
        // tapped.
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.more_sleep_timer)
            .setItems(R.array.sleep_timer_choices) { _, which ->
                when (which) {
                    // Positions 0 and 1 pass straight through as modes with 0 millis. From
                    // position 2 on, SLEEP_MINUTES[which - 2] gives the minutes, so position 3 is
                    // 30 minutes, or 1,800,000 ms, and the choices resource must list its timed
                    // entries in the same order.
                    0, 1 -> listener.onSleepTimerSet(which, 0)
                    else -> listener.onSleepTimerSet(2, SLEEP_MINUTES[which - 2] * 60_000L)
                }
            }
            .show()
    }

    companion object {
        private val SLEEP_MINUTES = longArrayOf(15, 30, 60)

        fun newInstance(muted: Boolean) = MoreDialog().apply {
            arguments = Bundle().apply { putBoolean("muted", muted) }
        }

        /**
         * A fixed tag made from the class's simple name.
         */
        fun getTag(): String = MoreDialog::class.java.simpleName
    }
}
