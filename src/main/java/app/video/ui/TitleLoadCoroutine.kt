package app.video.ui

import bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TitleLoadCoroutine(fragment: VideoListFragment, files: List<VideoItem>) {
    val displayTitle: String = fragment.formatTitle(files)
    // Only setting the text needs Main; formatTitle runs on the calling dispatcher.
    withContext(Dispatchers.Main) {
       fragment.binding.emptyText.text = displayTitle
    }
}
