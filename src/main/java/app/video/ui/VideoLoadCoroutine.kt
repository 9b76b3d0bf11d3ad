package app.video.ui

suspend fun VideoLoadCoroutine(fragment: VideoListFragment): Any? {
    // Asks for a page of 50; the result is untyped, so callers must cast it.
    return fragment.videoStoreViewModel.loadVideoPage(50)
}
