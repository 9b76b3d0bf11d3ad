/*
 * Asks the view model for a video, passing whether mode is 3. If its id matches a video in the
 * list, the player's play state is set to that same flag. A null view model or result does
 * nothing.
 */
package app.video.ui

import app.video.VideoViewModel
import model.VideoItem
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager

suspend fun PlaybackSyncCoroutine(viewModel: VideoViewModel?, mode: Int, list: List<VideoItem>, player: VideoPlayerManager) {
    val page = viewModel?.fetchRandomVideo(mode == 3)
    val isPlayingMode = mode == 3
    if (page != null) {
        for (video in list) {
            if (page.id == video.id) {
                player.updatePlayState(isPlayingMode)
            }
        }
    }
}
