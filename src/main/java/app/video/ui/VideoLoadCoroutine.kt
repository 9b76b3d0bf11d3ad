/*
 * Returns whatever fetchWatchHistory(50) gives, typed as Any?.
 */
package app.video.ui

suspend fun VideoLoadCoroutine(fragment: com.fenvaro.videolibrary.ui.recent.RecentVideoFragment): Any? {
    return fragment.mVideoStoreViewModel.fetchWatchHistory(50)
}
