package com.fenvaro.videolibrary.ui.recent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import video.VideoItem

class BuildTitleAndShow(
    private val fragment: RecentVideoFragment,
    private val list: List<VideoItem>
) {

    suspend operator fun invoke() {
        val string = fragment.getSummary(list)
        // Views are only touched on the main thread; getSummary runs before the switch.
        withContext(Dispatchers.Main) {
            fragment.mBinding.emptyText.text = string
        }
    }

}
