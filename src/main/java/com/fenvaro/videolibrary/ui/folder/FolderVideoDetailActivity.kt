/*
 * Hosts a RecentVideoFragment for one folder path taken from the launching intent, adding it under
 * that path as its tag so every click handler can find it again with findFragmentByTag and skip
 * the action when it is missing. Selection callbacks from the fragment drive the top and bottom
 * bars. Share, delete and the playlist actions work on the list in videoViewModel.videoList and go
 * through folderViewModel. Playlist reads and writes start on the IO dispatcher and return to the
 * main thread before touching dialogs, toasts or the fragment. A grid-mode LiveData re-attaches an
 * observer on loadingLiveData that, while the flag is true, reloads a saved value and passes it to
 * the fragment's sort icon.
 */
package com.fenvaro.videolibrary.ui.folder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ads.AdManager
import base.BaseActivity
import app.binding.FragmentAudioBrowserBinding
import listener.ResultCallback
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import helper.DialogHelper
import model.Playlist
import app.playlist.ui.PlaylistListSheet
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import res.ResourceIds
import res.StringRes
import app.util.ShareUtils
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.VideoItem
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.PermissionUtils

class FolderVideoDetailActivity : BaseActivity(), TopBarView.TopBarListener,
    OnUpdateUIListener,
    BottomOperateView.OnOperateClickListener, PlaylistListSheet.ItemListener {
    /**
     * Activity-scoped SettingsViewModel whose videoList is what the bottom-bar actions work on; it
     * also supplies the grid flag and the loading LiveData observed from onCreate.
     */
    private val videoViewModel: SettingsViewModel by lazy { createVideoViewModel(this) }
    /**
     * The lazy reads folderPath only on first access, and every use is in a click handler or
     * callback, so the key is the path already copied from the intent in onCreate.
     */
    private val folderViewModel: VideoViewModel by lazy { createFolderViewModel(this) }
    /**
     * May be null. Every ad call below is then skipped; the delete then runs at once.
     */
    private val adManager = AdManager.provider()?.createAdView()
    /**
     * Set in onCreate only when the intent carries the path; otherwise it keeps its initial value,
     * and that value becomes the view-model key.
     */
    private var folderPath = ""
    private var binding: FragmentAudioBrowserBinding? = null
    /**
     * Throws if read before onCreate assigns binding; nothing shown sets it back to null, so the
     * later lifecycle methods can use it.
     */
    private val requireBinding get() = binding!!
    /**
     * The open playlist sheet, kept so a newer sheet replaces it and onPause can dismiss it.
     */
    private var dialog: PlaylistListSheet? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentAudioBrowserBinding.inflate(layoutInflater)
        setContentView(requireBinding.root)
        requireBinding.refreshLayout.isEnabled = false
        requireBinding.topBar.isVisible = true
        requireBinding.topBar.changeDefault()
        requireBinding.topBar.addOnClickListener(this)

        // The fragment's tag is the folder path itself, and each later lookup re-reads the same
        // extra to find it; without the extra no fragment is added and all fragment-bound actions
        // do nothing.
        intent?.getStringExtra(FOLDER_PATH)?.let {
            folderPath = it
            supportFragmentManager.beginTransaction()
                .replace(
                    ResourceIds.FRAGMENT_CONTAINER, RecentVideoFragment.newInstance(
                        it,
                        1
                    ), it
                ).commit()
        }
        intent?.getStringExtra(TITLE)?.let {
            requireBinding.topBar.setTitle(it)
        }
        // Stores the storage-permission result through saveGridMode; each value isGridModeLiveData
        // emits then goes to observeSelection, which re-attaches the loading observer.
        videoViewModel.saveGridMode(PermissionUtils.hasStoragePermission(this))
        videoViewModel.isGridModeLiveData.observe(this,
            FunctionObserver<Boolean> { flag->
                observeSelection(flag)
                })
        adManager?.loadBanner(this, requireBinding.topContainer)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireBinding.topBar.removeOnClickListener()
    }

    override fun onPause() {
        super.onPause()
        // Dismisses any open playlist sheet when the activity pauses; the next add click builds a
        // fresh one.
        dialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The playback item is started and stopped together with the activity's visible lifetime.
        requireBinding.playbackItem.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        requireBinding.playbackItem.onStop(this)
    }

    override fun onLayoutClick() {
        super.onLayoutClick()
        intent?.getStringExtra(FOLDER_PATH)?.let {
            val videoListFragment =
                supportFragmentManager.findFragmentByTag(it) as? RecentVideoFragment
            // Toggles the fragment: layout mode 1 switches it to the list layout, and any other
            // mode switches it to the grid layout.
            videoListFragment?.run { if (getLayoutMode() == 1) showListLayout() else showGridLayout() }
        }
    }

    override fun onMoreClick() {
        super.onMoreClick()
    }

    override fun onSortClick() {
        super.onSortClick()
        intent?.getStringExtra(FOLDER_PATH)?.let {
            val videoListFragment =
                supportFragmentManager.findFragmentByTag(it) as? RecentVideoFragment
            videoListFragment?.showSortDialog()
        }
    }

    override fun onSelectAllClick() {
        intent?.getStringExtra(FOLDER_PATH)?.let {
            val videoListFragment =
                supportFragmentManager.findFragmentByTag(it) as? RecentVideoFragment
            videoListFragment?.selectAll()
        }
    }

    override fun onAddToPlayListClick() {
        if (videoViewModel.videoList.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                // The sheet lists the playlists; the empty-selection check above decides whether
                // it opens.
                val list = folderViewModel.fetchPlayLists()
                // The fetched playlists are copied into an ArrayList for newInstance.
                val videoList = ArrayList<Playlist>().apply {
                    addAll(list)
                }
                withContext(Dispatchers.Main) {
                    // Any earlier sheet is dismissed first so only the newest stays open; this
                    // activity receives its create and select callbacks.
                    dialog?.dismiss()
                    dialog = PlaylistListSheet.newInstance(videoList)
                    dialog?.setListener(this@FolderVideoDetailActivity)
                    dialog?.show(supportFragmentManager, "AddToPlayListDialog")
                }
            }
        }
    }

    override fun onRemoveFromPlayListClick() {

    }

    override fun onShareClick() {
        if (videoViewModel.videoList.isNotEmpty()) {
            // A copy taken now, so later changes to videoViewModel.videoList don't alter the list
            // handed to ShareUtils.
            val videoList = ArrayList<VideoItem>().apply {
                addAll(videoViewModel.videoList)
            }
            ShareUtils.shareVideos(this, videoList)
        }
    }

    override fun onDeleteClick() {
        if (videoViewModel.videoList.isNotEmpty()) {
            // A snapshot taken before the interstitial, so the delete acts on the selection as it
            // stood at the click; the lambda ignores its own argument and uses this copy.
            val videoList = ArrayList<VideoItem>().apply {
                addAll(videoViewModel.videoList)
            }
            // The delete and the playlist refresh run after the interstitial, or at once when
            // there is no ad layer.
            val delete = { _: List<VideoItem> ->
                intent?.getStringExtra(FOLDER_PATH)?.let {
                    val videoListFragment =
                        supportFragmentManager.findFragmentByTag(it) as? RecentVideoFragment
                    videoListFragment?.deleteSelected(videoList)
                }
                folderViewModel.refreshPlayList()
            }
            // The elvis operator calls delete directly whenever the left side is null, as it is
            // with a null adManager; otherwise delete is handed to showInterstitial.
            adManager?.showInterstitial(this@FolderVideoDetailActivity, videoList, delete) ?: delete(videoList)
        }
    }

    /**
     * The top bar's back action in select mode leaves the selection. Leaving the screen goes
     * through onNavigateBack.
     */
    override fun onBackClick() {
        intent?.getStringExtra(FOLDER_PATH)?.let {
            val videoListFragment =
                supportFragmentManager.findFragmentByTag(it) as? RecentVideoFragment
            videoListFragment?.resetSelection()
        }
    }

    override fun onSelectionChanged(selectedCount: Int, isAllSelected: Boolean) {
        // Tells the bottom bar whether nothing is selected: 0 selected passes true, and 3 selected
        // passes false.
        requireBinding.bottomOperate.unSelectCount(selectedCount == 0)
        requireBinding.topBar.isSelectAll(isAllSelected)
    }

    override fun onSelectModeChanged(
        isAllSelected: Boolean,
        isSelectionMode: Boolean,
        title: String
    ) {
        super.onSelectModeChanged(isAllSelected, isSelectionMode, title)
        // In select mode the title comes from the fragment; on leaving it, the default bar and the
        // intent's title are restored.
        if (isSelectionMode) {
            requireBinding.topBar.changeChoose()
            requireBinding.topBar.setTitle(title)
        } else {
            requireBinding.topBar.changeDefault()
            intent?.getStringExtra(TITLE)?.let {
                requireBinding.topBar.setTitle(it)
            }
        }
        requireBinding.bottomOperate.isVisible = isSelectionMode
        // The listener is set again on every mode change, and the add-to-playlist button follows
        // the mode.
        requireBinding.bottomOperate.addOnClickListener(this)
        requireBinding.bottomOperate.isShowAddToPlayListBtn(isSelectionMode)
    }

    override fun onVideoChecked() {
        super.onVideoChecked()
    }

    override fun onFolderChecked() {
        super.onFolderChecked()
    }

    override fun onAddListClick() {
        super.onAddListClick()
    }

    override fun onSearchTextChanged(text: String) {
        super.onSearchTextChanged(text)
    }

    override fun onSelectSearchTextChanged(text: String) {
        super.onSelectSearchTextChanged(text)
    }

    override fun onNavigateBack() {
        super.onNavigateBack()
        // After the base class's step, leaving the screen goes through the platform's back
        // handling.
        onBackPressed()
    }

    override fun onCreatePlayListClick(dialog: PlaylistListSheet) {
        // Asks for a name; the callback then looks that name up with fetchFolderInfo on IO before
        // creating anything.
        DialogHelper.showCreatePlaylistDialog(supportFragmentManager, null, object : ResultCallback<String> {
            override fun onResult(value: String) {
                saveResult(value)
            }

            private fun saveResult(value: String) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val playList = folderViewModel.fetchFolderInfo(value)
                    withContext(Dispatchers.Main) {
                        // A null lookup result closes the sheet, turns the selection into a new
                        // playlist, clears the selection and shows the success toast; a non-null
                        // result leaves the sheet open and shows the failure toast.
                        if (playList == null) {
                            // Allows state loss because this runs after a background fetch,
                            // possibly after the activity's state has been saved.
                            dialog.dismissAllowingStateLoss()
                            // With an empty selection nothing is created, yet the selection reset
                            // and the success toast below still run.
                            if (videoViewModel.videoList.isNotEmpty()) {
                                val videoList = ArrayList<VideoItem>().apply {
                                    addAll(videoViewModel.videoList)
                                }
                                folderViewModel.createPlayList(value, videoList)
                                videoViewModel.saveGridMode(true)
                            }
                            intent?.getStringExtra(FOLDER_PATH)?.let {
                                val videoListFragment =
                                    supportFragmentManager.findFragmentByTag(it) as? RecentVideoFragment
                                videoListFragment?.resetSelection()
                            }
                            Toast.makeText(
                                this@FolderVideoDetailActivity,
                                StringRes.CREATE_SUCCESS,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@FolderVideoDetailActivity,
                                StringRes.CREATE_FAILED,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }
            }
        })
    }

    override fun onItemSelect(playList: Playlist, position: Int) {
        if (videoViewModel.videoList.isNotEmpty()) {
            val videoList = ArrayList<VideoItem>().apply {
                addAll(videoViewModel.videoList)
            }
            // Adds the copied selection to the chosen playlist by its pId and stores true through
            // saveGridMode; the sheet is not dismissed here.
            folderViewModel.addVideosToPlayListById(playList.pId, videoList)
            videoViewModel.saveGridMode(true)
        }
    }

    override fun onItemClick(view: View?, item: Playlist, position: Int) {
        super.onItemClick(view, item, position)
    }


    companion object {
        private const val FOLDER_PATH = "folderPath"
        private const val TITLE = "title"
        /**
         * Supplies the folder path, used as fragment tag and view-model key, and the title
         * restored whenever select mode ends.
         */
        fun start(context: Context, folderPath: String, title: String) {
            Intent(context, FolderVideoDetailActivity::class.java).apply {
                putExtra(FOLDER_PATH, folderPath)
                putExtra(TITLE, title)
            }.also {
                context.startActivity(it)
            }
        }
    }

    private fun createVideoViewModel(owner: FolderVideoDetailActivity): SettingsViewModel {
        val application = owner.application
        // Keyed by class only, so the activity's store holds a single SettingsViewModel that
        // survives configuration changes.
        return ViewModelProvider(owner, SettingsViewModelFactory(application))
            .get(SettingsViewModel::class.java)
    }

    private fun createFolderViewModel(owner: FolderVideoDetailActivity): VideoViewModel {
        val application = owner.application
        // The folderPath key keeps this instance separate from any other VideoViewModel in the
        // same store.
        return ViewModelProvider(owner, VideoViewModelFactory(application)).get(
            folderPath, VideoViewModel::class.java)
    }

    // Reads the saved "-"-separated value in the background and hands it to the list fragment
    private fun loadSelectionState() {
        lifecycleScope.launch(Dispatchers.IO) {
             val saved=videoViewModel.getSortByPreference(false, false)
            withContext(Dispatchers.Main) {
                // An empty saved string splits to an empty array, which skips the call below. A
                // non-empty value needs at least one "-": "date-true" gives ("date", true), but
                // "date" alone makes parts[1] throw.
                val parts = TextUtils.split(saved, "-")
                intent?.getStringExtra(FOLDER_PATH)?.let { folderPath ->
                    val listFragment =
                        supportFragmentManager.findFragmentByTag(folderPath) as? RecentVideoFragment
                    if (parts.isNotEmpty() && listFragment != null) {
                        listFragment.updateSortIcon(parts[0], parts[1].toBoolean())
                    }
                }
            }
        }
    }

    private fun observeSelection(gridMode: Boolean) {
        // Each call creates a new lambda capturing this gridMode value, so the observer of the
        // previous grid-mode emission is removed first; one viewType observer stays attached.
        videoViewModel.loadingLiveData.removeObservers(this)
        videoViewModel.loadingLiveData.observe(this, FunctionObserver<Int> {
            // gridMode is the value captured when this observer was attached; a false value makes
            // each loading emission a no-op.
            if (gridMode) {
                loadSelectionState()
            }
        })
    }

    /**
     * Wraps a lambda so it can be passed where a LiveData Observer is expected.
     */
    private class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) = function(value)
        /**
         * Two wrappers around the same lambda object are equal and hash alike, so observer
         * collections treat them as one; the new capturing lambda made on each observeSelection
         * call compares unequal to the earlier ones.
         */
        override fun equals(other: Any?) = (other as? FunctionObserver<*>)?.function === function
        override fun hashCode() = function.hashCode()
    }

}
