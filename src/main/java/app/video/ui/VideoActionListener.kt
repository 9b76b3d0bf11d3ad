package app.video.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import app.playlist.ui.VideoActionsSheet
import app.playlist.ui.VideoInfoSheet
import app.util.ShareUtils
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.VideoItem
import utils.AdListHelper
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import dialog.VideoDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.PlaybackParams
import video.VideoFragment

/**
 * Handles one action-sheet choice for the single video at position in the fragment's list.
 */
class VideoActionListener(private val fragment: RecentVideoFragment, private val video: VideoItem, private val position: Int) : VideoActionsSheet.VideoActionListener {
    override fun onPlay() {
        val player = VideoPlayerManager.getInstance(fragment.requireContext().applicationContext)

        // The chosen video is already loaded in the player: resume it instead of starting it again
        if (player.isFloatingPlaying() || player.isAudioPlaying()) {
            val playerCurrent: VideoItem? = player.getCurrentVideo()
            // Match is by id, so a different VideoItem instance with the same id still counts as
            // the loaded video.
            if (playerCurrent != null && playerCurrent.id == video.id) {
                // When it is already playing, nothing is called, and the return below still
                // prevents a restart.
                if (!player.isPlaying()) {
                    if (player.isAudioPlaying()) {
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


        // With no ad provider, nothing is opened or recorded and the tap has no effect.
        fragment.adHelper?.let { adView ->
            adView.showAd(fragment.requireContext(), video)
            player.setLastPlayTime(video, System.currentTimeMillis())

            // With ads shown the list holds ad rows, so they are left out and the start index is
            // remapped from the adapter position to the list without them.
            val list: List<VideoItem> = if (fragment.showAd) {
                AdListHelper.removeAds(fragment.mVideoAdapter.currentList)
            } else {
                fragment.mVideoAdapter.currentList
            }

            adView.playVideo(
                fragment.requireContext(),
                PlaybackParams.Builder()
                    .setVideoList(list)
                    .setPosition(if (fragment.showAd) AdListHelper.getRealPosition(position) else position)
                    .setPrivate(video.isPrivateVideo)
                    .setRequestCode(if (fragment.function == 3) 9000 else 12306)
                    .build()
            )
        }
    }

    override fun onDownload() {
        // Any exception here is printed and swallowed, so the user sees no message.
        try {
            // videoList is reused as a one-item list holding only this video.
            fragment.videoList.clear()
            fragment.videoList.add(video)

            fragment.adHelper?.manageVideos(fragment.requireActivity(), fragment.videoList) { _ ->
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

    override fun onInfo() {
        val infoSheet = VideoInfoSheet.FACTORY.create(video)
        infoSheet.show(fragment.parentFragmentManager, VideoInfoSheet.FACTORY.getTag())
    }

    override fun onCast() {
        VideoDialogs.showCastDialog(
            fragment.requireActivity() as AppCompatActivity,
            video.folderPath,
            video.path,
            null
        )
    }

    override fun onEncrypt() {
        fragment.moveToVault(video)
    }

    override fun onEdit() {
        fragment.adHelper?.editVideo(fragment.requireActivity(), video.path)
    }

    override fun onAddToPlaylist() {
        // The playlist sheet: pick one, or name a new one; its lists are read on IO.
        VideoFragment(fragment).showAddToPlayListDialog(video)
    }

    override fun onRemoveFromPlaylist() {
        // Does nothing unless a playlist is set.
        fragment.playlist?.let { playlist ->
            // The host's own instance, which the playlist screen observes.
            ViewModelProvider(fragment.requireActivity(), VideoViewModelFactory(fragment.requireActivity().application))[VideoViewModel::class.java]
                .removePlaylistVideos(listOf(video), playlist)
            fragment.removeVideosFromList(listOf(video))
        }
    }

    override fun onRename() {
        fragment.showRenameDialog(video, position)
    }
}
