/*
 * Leaves selection mode, drops the progress dialog and makes the given item the only entry of the
 * delete list, then passes that list to encryptVideos once per media file.
 */
package com.fenvaro.videolibrary.ui.recent

import android.os.Build
import model.MediaFileInfo
import model.VideoItem

class LoadSelectedVideos(
    private val fragment: RecentVideoFragment,
    private val item: VideoItem,
    private val list: List<MediaFileInfo>
) {

    suspend operator fun invoke() {
        fragment.mVideoLibraryViewModel.isSelectionMode = false
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = null

        // Clearing first means each encryptVideos call sees only this item.
        fragment.deleteList.clear()
        fragment.deleteList.add(item)

        list.forEach { decryptFile ->
            fragment.encryptedPath = decryptFile.path.orEmpty()
            fragment.mVideoStoreViewModel.encryptVideos(fragment.deleteList, decryptFile.path.orEmpty())
        }

        // Below Android 11 the item is also played straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            fragment.playVideoList(listOf(item))
        }
    }

}
