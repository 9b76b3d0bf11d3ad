/*
 * Handles picks from the video list dialog through the activity's player manager. A chosen index
 * stops playback, switches from the current video to the chosen one with the play/pause state
 * unchanged, and marks it selected in the dialog. If the list is then empty, the player is
 * released and the activity finishes. A preview pauses, shows media info for an index inside the
 * list, then plays at that index with the old state.
 */
package com.fenvaro.videoplayer

import app.video.dialog.VideoListDialog

class PlayerItemListener(private val activity: VideoPlayerActivity) :
    VideoListDialog.OnVideoChosenListener {
    override fun onVideoChosen(index: Int) {
        // Negative indices are ignored, so nothing is stopped or switched.
        if (index < 0) return
        // Read before stop(), so the chosen video goes on playing or stays paused as before.
        val wasPlaying = activity.playerManager.isPlaying()
        activity.playerManager.stop()
        // Read before currentIndex is overwritten, so switchTo gets both the old index and the new
        // one.
        val fromIndex: Int = activity.playerManager.currentIndex
        activity.playerManager.currentIndex = index
        activity.playerManager.switchTo(
            fromIndex,
            index,
            !wasPlaying
        )
        activity.videoListDialog?.selectVideo(index)
        if(activity.playerManager.videoList().size == 0){
            activity.releasePlayer()
            activity.finish()
        }
    }

    override fun onVideoPreview(index: Int) {
        val wasPlaying = activity.playerManager.isPlaying()
        activity.playerManager.pause()
        if (activity.playerManager.videoList().isNotEmpty()) {
            if (index in 0..activity.playerManager.videoList().size - 1) {
                activity.adView?.showMediaInfo(activity.applicationContext, activity.playerManager.videoList()[index])
            }
        }
        // playAt still runs for an index outside the list; only the media info is skipped.
        activity.playerManager.playAt(index, paused = !wasPlaying)
    }
}
