/*
 * Computes the video summary for a list in the caller's context and shows it in the fragment's
 * info label.
 */
package com.fenvaro.videolibrary.ui.recent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.VideoItem

class UpdateTitleCoroutine(
    private val fragment: RecentVideoFragment,
    private val list: MutableList<VideoItem>
) {

    suspend operator fun invoke(){
        val string = fragment.buildVideoInfo(list)
        // Only the label update hops to the main dispatcher, since views must be touched there.
        withContext(Dispatchers.Main) {
            fragment.mBinding.tvVideoInfo.text = string
        }
    }

}
