/*
 * Builds the info text for the list, then switches to the Main dispatcher to show it in
 * tvVideoInfo, as views are set there.
 */
package app.video.ui

import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubtitleLoadCoroutine(fragment: RecentVideoFragment, list: List<VideoItem>) {
    val albumTitle = fragment.buildVideoInfo(list)
    withContext(Dispatchers.Main) {
        fragment.mBinding.tvVideoInfo.text = albumTitle
    }
}
