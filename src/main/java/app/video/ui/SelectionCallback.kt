/*
 * Deletes videos once a selection result arrives and shows a toast for the outcome. onResult reads
 * the result as a number and passes it on as an index. Each VideoItem becomes a MediaFileInfo with
 * its uri parsed from a string, and the list is handed to MediaFileManager together with an inline
 * MediaCallback. On success, the fragment's store view model and its list both drop the selected
 * items, and then the screen is refreshed. Errors and failures change nothing.
 */
package app.video.ui

import callback.MediaCallback
import constant.ConflictStrategy
import constant.MediaType
import res.StringRes
import callback.Callback
import android.app.PendingIntent
import android.widget.Toast
import app.media.MediaFileManager
import android.net.Uri
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.MediaFileInfo
import model.VideoItem

class SelectionCallback(private val fragment: RecentVideoFragment, private val videos: List<VideoItem>, private val selected: List<VideoItem>) :
    Callback {

    override fun onResult(resultValue: Any?) {
        // Throws if the result is null or not a Number; toInt truncates, so 2.7 gives 2.
        val checkedIndex = (resultValue as Number).toInt()
        showSelectionDialog(checkedIndex)
    }

    fun showSelectionDialog(checkedIndex: Int) {
        // Files in videos are deleted, while the store and list cleanup in onSuccess act on selected.
        MediaFileManager.deleteVideos(
            fragment.requireContext(),
            MediaType.VIDEO,
            videos.map { MediaFileInfo(it.id, it.path, it.title, it.displayName, Uri.parse(it.uri)) },
            object : MediaCallback {
                override fun onError(enum: ConflictStrategy, e: Exception,
                                     intentSender: PendingIntent?
                                     , deletedPaths: List<MediaFileInfo>?
                ) {

                    Toast.makeText(fragment.requireContext(),
                        StringRes.failedMessage,
                        Toast.LENGTH_SHORT).show()

                }

                override fun onFailed(enum: ConflictStrategy, fileBeans: List<MediaFileInfo>) {
                    Toast.makeText(
                        fragment.requireContext(),
                        StringRes.failedMessage,
                        Toast.LENGTH_SHORT
                    ).show()

                }

                // Only onSuccess updates the store and the list; onError and onFailed only show a
                // toast.
                override fun onSuccess(enum: ConflictStrategy, fileBeans: List<MediaFileInfo>) {
                    Toast.makeText(
                        fragment.requireContext(),
                        StringRes.successMessage,
                        Toast.LENGTH_SHORT
                    ).show()

                    // Both removals take selected, not the fileBeans list handed to this callback,
                    // so what leaves the screen does not depend on what the manager reports.
                    fragment.mVideoStoreViewModel.deleteVideos(selected)
                    fragment.removeVideosFromList(selected)

                    fragment.refreshAfterDelete()
                }
            })

    }
}
