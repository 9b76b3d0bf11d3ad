/*
 * Turns a generic Callback result into a rename: the value is cast to String and passed, with the
 * stored video and position, to the fragment's renameVideo.
 */
package app.video.ui

import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.VideoItem
import callback.Callback

class ResultCallback(private val fragment: RecentVideoFragment, private val video: VideoItem, private val position: Int) : Callback {
    override fun onResult(resultValue: Any?) {
        // A null or non-String result throws here, before any rename.
        val newName = resultValue as String
        handleResult(newName)
    }

    fun handleResult(newName: String) {
        fragment.renameVideo(video, newName, position)
    }
}
