/*
 * Builds the summary text for a video list in the caller's context, then shows it in the
 * fragment's info label on the main thread.
 */
package com.fenvaro.videolibrary.ui.recent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.VideoItem

class BuildTitleAndShow(
    private val fragment: RecentVideoFragment,
    private val list: List<VideoItem>
) {

    suspend operator fun invoke() {
        val string = fragment.buildVideoInfo(list)
        // Only the label assignment moves to the main dispatcher, since views must be touched
        // there.
        withContext(Dispatchers.Main) {
            fragment.mBinding.tvVideoInfo.text = string
        }
    }

}
