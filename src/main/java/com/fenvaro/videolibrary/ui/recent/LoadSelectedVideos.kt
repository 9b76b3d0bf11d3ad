package com.fenvaro.videolibrary.ui.recent

import android.os.Build
import media.MediaFileInfo
import video.VideoItem

class LoadSelectedVideos(
    private val fragment: RecentVideoFragment,
    private val item: VideoItem,
    private val list: List<MediaFileInfo>
) {

    /**
     * Only items in deletedList are encrypted and played, so the order of these steps matters.
     */
    suspend operator fun invoke() {
        fragment.mVideoLibraryViewModel.setSelectionMode(false)
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = null

        // deletedList is reset to hold just this item, so every encryptVideos call below gets only
        // it.
        fragment.deletedList.clear()
        fragment.deletedList.add(item)

        list.forEach { decryptFile ->
            fragment.encryptedPath = decryptFile.path
            fragment.mVideoStoreViewModel.encryptVideos(fragment.deletedList, decryptFile.path)
        }

        // On Android R and above the item is not played here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            fragment.playVideos(listOf(item))
        }
    }

}
