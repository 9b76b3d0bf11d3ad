/*
 * Builds the info text for the list on the caller's dispatcher, then switches to Main to set
 * tvVideoInfo, because views are updated on the main thread.
 */
package app.video.ui

import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ListTitleCoroutine(fragment: RecentVideoFragment, result: List<VideoItem>) {
    val displayTitle: String? = fragment.buildVideoInfo(result)
    withContext(Dispatchers.Main) {
        fragment.mBinding.tvVideoInfo.text = displayTitle
    }
}
