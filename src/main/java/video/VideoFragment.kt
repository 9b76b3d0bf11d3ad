package video

import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import listener.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import model.MediaFileInfo
import model.Playlist
import model.VideoItem
import app.playlist.ui.PlaylistListSheet
import dialog.PlaylistDialogs as PlaylistNameDialog
import app.preferences.SettingsViewModel
import app.video.VideoViewModel
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import res.ImageRes
import res.StringRes

/**
 * Displays all videos found on the device with options to play, share,
 * delete, encrypt, and add them to playlists. The list is RecentVideoFragment's: these are its
 * per-video helpers, on its views and view models.
 */
class VideoFragment(private val page: RecentVideoFragment) {
    private val lifecycleScope get() = page.lifecycleScope
    private val parentFragmentManager get() = page.parentFragmentManager
    private fun requireContext() = page.requireContext()
    private val mBinding get() = page.mBinding
    private val mTopBarView get() = page.topBarView
    internal val mVideoAdapter get() = page.mVideoAdapter
    private val mVideoStoreViewModel get() = page.mVideoStoreViewModel
    private val mVideoLibraryViewModel get() = page.mVideoLibraryViewModel
    private var mLoadingDialog: AlertDialog?
        get() = page.progressDialog
        set(value) { page.progressDialog = value }
    private val mMovingVideos = ArrayList<VideoItem>()
    private val mUpdatingVideos = ArrayList<VideoItem>()
    private var mDestinationPath = ""
    private var mSelectedPlayList: Playlist? = null

    private fun getSelectionTitle(videos: List<VideoItem>) = page.buildVideoInfo(videos)
    private fun sortVideos(key: String, ascending: Boolean) = page.updateSortIcon(key, ascending)
    private fun removeVideos(videos: List<VideoItem>) = page.removeVideosFromList(videos)
    private fun refreshVideos() = page.refreshVideos()
    private val MediaFileInfo.output get() = path.orEmpty()
    private val MediaFileInfo.destination get() = path.orEmpty()
    // The moving flag asks the list for the playlist result's toast.
    private fun SettingsViewModel.setLoading(loading: Boolean) { isLoading = loading }
    private fun SettingsViewModel.setPlayListChanged(changed: Boolean) { isLoading = changed }
    private suspend fun VideoViewModel.getPlayLists() = fetchPlayLists()
    private suspend fun VideoViewModel.findPlayList(name: String) = fetchFolderInfo(name)
    private fun VideoViewModel.addToPlayList(id: Long, videos: List<VideoItem>) = addVideosToPlayListById(id, videos)
    private fun VideoViewModel.saveVideo(video: VideoItem, path: String) = updateVideoInfo(video.id, video.title.orEmpty(), File(path).name, path)
    private fun VideoViewModel.updateVideos(videos: List<VideoItem>, path: String) = encryptVideos(videos, path)

    /** Builds the title for the given videos off the main thread and shows it. */
    private fun showSelectionTitle(videos: List<VideoItem>?) {
        lifecycleScope.launch(Dispatchers.IO) {
            // The list must not be null; a null here throws inside the coroutine.
            val title = getSelectionTitle(videos!!)
            withContext(Dispatchers.Main) {
                // Views are only touched on the main thread, so the title is built on IO and set
                // here.
                mBinding.tvVideoInfo.text = title
            }
        }
    }

    /** Shows the top bar icon that belongs to the given layout mode. */
    private suspend fun showLayoutIcon(layoutMode: Int) {
        // Switching to Main here lets callers invoke this from an IO coroutine. Values other than
        // 0 and 1 leave the icon unchanged.
        withContext(Dispatchers.Main) {
            when (layoutMode) {
                0 -> mTopBarView?.setLayoutImageDrawable(ContextCompat.getDrawable(requireContext(), ImageRes.LAYOUT_LIST))
                1 -> mTopBarView?.setLayoutImageDrawable(ContextCompat.getDrawable(requireContext(), ImageRes.LAYOUT_GRID))
            }
        }
    }

    /** Applies a stored sort value of the form "key-ascending", falling back to the modification date. */
    private suspend fun applySort(sort: String) {
        withContext(Dispatchers.Main) {
            // The value is split on every dash, so "title-true" sorts by "title" ascending, while
            // a key that itself contains a dash, or an empty value, yields other than two parts
            // and falls back to date_modified descending.
            val parts = TextUtils.split(sort, "-")
            if (parts.size == 2) {
                val key = parts[0]
                // Any second part other than "true", ignoring case, gives false, so "title-yes"
                // sorts descending.
                sortVideos(key, parts[1].toBoolean())
            } else {
                sortVideos("date_modified", false)
            }
        }
    }

    /** Hides the loading state and its dialog. */
    private suspend fun dismissLoading() {
        withContext(Dispatchers.Main) {
            mVideoLibraryViewModel.setLoading(false)
            mLoadingDialog?.dismiss()
            // Clearing the reference makes a repeated call a no-op.
            mLoadingDialog = null
        }
    }

    /** Stores the moved video, removes its original file and reloads the list. */
    private suspend fun finishMovingVideo(video: VideoItem, results: List<MediaFileInfo>) {
        withContext(Dispatchers.Main) {
            mVideoLibraryViewModel.setLoading(false)
            mLoadingDialog?.dismiss()
            mLoadingDialog = null
            // The set is cleared first, so it only ever holds the video being moved.
            mMovingVideos.clear()
            mMovingVideos.add(video)
            // Entries are saved before the original file is deleted. With an empty list nothing is
            // saved, but the file is still deleted.
            for (info in results) {
                mVideoStoreViewModel.saveVideo(video, info.output)
            }
            val file = File(video.path)
            if (file.exists()) {
                // The result of delete is ignored; the entry is removed from the list either way.
                file.delete()
            }
            removeVideos(listOf(video))
            refreshVideos()
        }
    }

    /** Updates the stored video to its new destination. */
    private suspend fun finishUpdatingVideo(video: VideoItem, results: List<MediaFileInfo>) {
        withContext(Dispatchers.Main) {
            mVideoLibraryViewModel.setLoading(false)
            mLoadingDialog?.dismiss()
            mLoadingDialog = null
            mUpdatingVideos.clear()
            mUpdatingVideos.add(video)
            for (info in results) {
                // After the loop this holds the destination of the last result; with an empty list
                // it keeps its previous value.
                mDestinationPath = info.destination
                mVideoStoreViewModel.updateVideos(mUpdatingVideos, info.destination)
            }
            // Before Android 11 the original entry is removed here.
            if (Build.VERSION.SDK_INT < 30) {
                removeVideos(listOf(video))
            }
        }
    }

    /** Loads all playlists and lets the user add the video to one of them or to a new one. */
    fun showAddToPlayListDialog(video: VideoItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            val playLists = mVideoStoreViewModel.getPlayLists()
            val list = ArrayList<Playlist>()
            list.addAll(playLists)
            withContext(Dispatchers.Main) {
                val sheet = PlaylistListSheet.newInstance(list)
                sheet.setListener(object : PlaylistListSheet.ItemListener {
                    override fun onItemSelect(playList: Playlist, position: Int) {
                        mSelectedPlayList = playList
                        mVideoStoreViewModel.addToPlayList(playList.pId, mutableListOf(video))
                        mVideoLibraryViewModel.setPlayListChanged(true)
                    }

                    override fun onCreatePlayListClick(dialog: PlaylistListSheet) {
                        PlaylistNameDialog.show(parentFragmentManager, null, object : ResultCallback<String> {
                            override fun onResult(result: String) {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    val playList = mVideoStoreViewModel.findPlayList(result)
                                    withContext(Dispatchers.Main) {
                                        // A new playlist is only created when the name is not taken yet.
                                        if (playList == null) {
                                            // The sheet stays open when the name is taken, so
                                            // another name can be entered.
                                            dialog.dismiss()
                                            mVideoStoreViewModel.createPlayList(result, mutableListOf(video))
                                            mVideoLibraryViewModel.setPlayListChanged(true)
                                            Toast.makeText(requireContext(), StringRes.ADDED_TO_PLAYLIST, Toast.LENGTH_SHORT).show()
                                        } else {
                                            Toast.makeText(requireContext(), StringRes.PLAYLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }
                        })
                    }
                })
                sheet.show(parentFragmentManager, "AddToPlayListDialog")
            }
        }
    }

    /**
     * Gives items of view type 2 and 3 two spans, all other items one.
     */
    internal class VideoSpanSizeLookup(private val fragment: VideoFragment) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (fragment.mVideoAdapter.getItemViewType(position) != 2
                && fragment.mVideoAdapter.getItemViewType(position) != 3
            ) {
                return 1
            }
            return 2
        }
    }
}
