package app.video.ui

import bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ListTitleCoroutine(fragment: VideoListFragment, result: List<VideoItem>) {
    val displayTitle: String? = fragment.formatTitle(result)
    // The title is built on the caller's dispatcher; only the view write moves to Main.
    withContext(Dispatchers.Main) {
        fragment.binding.emptyText.text = displayTitle
    }
}
