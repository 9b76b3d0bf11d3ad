package app.video.ui

import bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubtitleLoadCoroutine(fragment: VideoListFragment, list: List<VideoItem>) {
    val albumTitle = fragment.formatTitle(list)
    // The view is touched only on Main; formatting happens before the switch.
    withContext(Dispatchers.Main) {
        fragment.binding.emptyText.text = albumTitle
    }
}
