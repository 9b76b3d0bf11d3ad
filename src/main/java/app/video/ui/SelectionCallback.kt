package app.video.ui

import callback.MediaCallback
import constant.ConflictStrategy
import constant.MediaType
import res.StringRes
import callback.Callback
import android.app.PendingIntent
import android.widget.Toast
import app.media.MediaFileManager
import bean.VideoItem

class SelectionCallback(private val fragment: VideoListFragment, private val videos: List<VideoItem>, private val selected: List<VideoItem>) :
    Callback {

    override fun onResult(resultValue: Any?) {
        // resultValue must be a Number; null or any other type throws here.
        val checkedIndex = (resultValue as Number).toInt()
        showSelectionDialog(checkedIndex)
    }

    fun showSelectionDialog(checkedIndex: Int) {
        // Files in videos are deleted, while the store and list cleanup in onDone act on selected.
        MediaFileManager.deleteVideos(
            fragment.requireContext(),
            MediaType.VIDEO,
            videos,
            object : MediaCallback {
                override fun onError(enum: ConflictStrategy, e: Exception,
                                     intentSender: PendingIntent?
                                     , deletedPaths: List<String>?
                ) {

                    Toast.makeText(fragment.requireContext(),
                        StringRes.failedMessage,
                        Toast.LENGTH_SHORT).show()

                }

                override fun onSuccess(enum: ConflictStrategy, fileBeans: MutableList<*>) {
                    Toast.makeText(
                        fragment.requireContext(),
                        StringRes.failedMessage,
                        Toast.LENGTH_SHORT
                    ).show()

                }

                // Only onDone updates the store and the list; onError and onSuccess only show a
                // toast.
                override fun onDone(enum: ConflictStrategy, fileBeans: MutableList<*>) {
                    Toast.makeText(
                        fragment.requireContext(),
                        StringRes.successMessage,
                        Toast.LENGTH_SHORT
                    ).show()

                    // The refresh runs after both the store and the visible list have dropped the
                    // items.
                    fragment.videoStoreViewModel.deleteVideos(selected)
                    fragment.removeVideosFromList(selected)

                    fragment.refreshAfterDelete()
                }
            })

    }
}
