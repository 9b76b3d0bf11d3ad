/*
 * Asks the view model for a next video and, when its id is in the given list, updates the player's
 * play state.
 */
package com.fenvaro.videolibrary.ui.recent

import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import model.VideoItem
import app.video.VideoViewModel

class SyncPlaybackState(
    private val videoViewModel: VideoViewModel?,
    private val sortType: Int,
    private val list: List<VideoItem>,
    private val player: VideoPlayerManager
) {

    suspend operator fun invoke() {
        // Without a view model nothing happens.
        val videoViewModel = videoViewModel ?: return

        // Sort type 3 sets both the fetch flag and the play state: 3 passes true, any other value
        // false.
        val nextVideo = videoViewModel.fetchRandomVideo(sortType == 3)
        nextVideo?.let { next ->
            list.forEach { mOriginVideoItem ->
                if (next.id == mOriginVideoItem.id) {
                    player.updatePlayState(sortType == 3)
                }
            }
        }

    }

}
