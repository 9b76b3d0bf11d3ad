/*
 * Builds the info text off the main thread if the caller is, then sets it on tvVideoInfo inside
 * withContext(Dispatchers.Main).
 */
package app.video.ui

import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TitleLoadCoroutine(fragment: RecentVideoFragment, files: List<VideoItem>) {
    val displayTitle: String = fragment.buildVideoInfo(files)
    withContext(Dispatchers.Main) {
       fragment.mBinding.tvVideoInfo.text = displayTitle
    }
}
