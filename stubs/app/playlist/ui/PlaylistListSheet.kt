package app.playlist.ui

import androidx.fragment.app.DialogFragment
import model.Playlist

/**
 * Temporary stand-in, not outside code: the first-commit PlaylistListSheet (src/main/java) joins
 * the build in step 9, which reconciles its listener with the home library's, and this file goes
 * then. It holds only what the home library calls; it shows nothing.
 */
class PlaylistListSheet : DialogFragment() {
    interface ItemListener {
        fun onItemSelect(playList: Playlist, pos: Int)
        fun onCreatePlayListClick(dialog: PlaylistListSheet)
    }

    var listener: ItemListener? = null
        private set

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(playLists: ArrayList<Playlist>) = PlaylistListSheet()
    }
}
