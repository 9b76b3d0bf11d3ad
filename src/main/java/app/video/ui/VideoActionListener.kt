package app.video.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.playlist.ui.VideoActionSheet
import app.playlist.ui.VideoInfoSheet
import app.util2.ShareUtils
import app.util2.VideoListHelper
import bean.VideoItem
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import dialog.VideoDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.PlaybackParams

/**
 * Handles one action-sheet choice for the single video at position in the fragment's list.
 */
class VideoActionListener(private val fragment: VideoListFragment, private val video: VideoItem, private val position: Int) : VideoActionSheet.VideoActionListener {
    override fun onPlay() {
        val player = VideoPlayerManager.getInstance(fragment.requireContext().applicationContext)

        // The chosen video is already loaded in the player: resume it instead of starting it again
        if (player.isPlayerActive() || player.isBackgroundPlay()) {
            val playerCurrent: VideoItem? = player.getCurrentVideo()
            // Match is by id, so a different VideoItem instance with the same id still counts as
            // the loaded video.
            if (playerCurrent != null && playerCurrent.id == video.id) {
                // When it is already playing, nothing is called, and the return below still
                // prevents a restart.
                if (!player.isPlaying()) {
                    if (player.isBackgroundPlay()) {
                        // In background play the player is resumed through this broadcast rather
                        // than a direct resume call.
                        fragment.requireContext().sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME"))
                    } else {
                        player.resume()
                    }
                }
                return
            }
        }


        // With no adView2, nothing is opened or recorded and the tap has no effect.
        fragment.adView2?.let { adView ->
            adView.onVideoOpened(fragment.requireContext(), video)
            player.setLastPlayTime(video, System.currentTimeMillis())

            // In private mode the list is filtered, so the start index is remapped from the
            // adapter position to the filtered list.
            val list: List<VideoItem> = if (fragment.isPrivateMode) {
                VideoListHelper.filterVisible(fragment.videoAdapter.currentList)
            } else {
                fragment.videoAdapter.currentList
            }

            adView.playVideo(
                context = fragment.requireContext(),
                params = PlaybackParams.Builder()
                    .setVideoList(list)
                    .setPosition(if (fragment.isPrivateMode) VideoListHelper.mapIndex(position) else position)
                    .setPrivate(video.isPrivateVideo)
                    .setRequestCode(if (fragment.listMode == 3) 9000 else 0)
                    .build()
            )
        }
    }

    override fun onInfo() {
        // Any exception here is printed and swallowed, so the user sees no message.
        try {
            // videoList is reused as a one-item list holding only this video.
            fragment.videoList.clear()
            fragment.videoList.add(video)

            fragment.adView2?.runAfterAd(fragment.requireActivity(), fragment.videoList) { _ ->
                fragment.updateVideoList(fragment.videoList)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onShare() {
        ShareUtils.shareVideo(fragment.requireContext(), video)
    }

    override fun onDecrypt() {
        fragment.decryptVideo(video)
    }

    override fun onDownload() {
        val infoSheet = VideoInfoSheet.FACTORY.create(video)
        infoSheet.Q2(fragment.c0(), VideoInfoSheet.FACTORY.getTag())
    }

    override fun onCast() {
        VideoDialogs.showCastDialog(
            fragment.requireActivity() as AppCompatActivity,
            fragment.currentFolder,
            video.path,
            null
        )
    }

    override fun onEncrypt() {
        fragment.encryptVideo(video)
    }

    override fun onEdit() {
        fragment.adView2?.editVideo(fragment.requireActivity(), video.path)
    }

    override fun onAddToPlaylist() {
        // Runs on IO so the store write stays off the main thread.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            fragment.videoStoreViewModel.addVideoAndCloseMulti(video)
        }
    }

    override fun onRemoveFromPlaylist() {
        // Does nothing unless a playlist is set.
        fragment.playlist?.let { playlist ->
            fragment.videoStoreViewModel.removePlaylistVideos(listOf(video), playlist)
            fragment.removeVideosFromList(listOf(video))
        }
    }

    override fun onRename() {
        fragment.showRenameDialog(video, position)
    }
}
