/*
 * Shows the user's playlists in a swipe-to-refresh screen, creates new playlists and switches
 * between browse and multi-select modes. onCreate puts the top bar in add mode, attaches LiveData
 * observers and then calls onRefresh; each list emitted by the view model goes through
 * updateVideoList, which swaps the container's fragment or empty view and updates the count text.
 * Creating a playlist is a chain: onAddListClick opens a name dialog, onNameEntered checks the
 * name off the main thread and opens the picker, and handlePickResult builds the playlist from the
 * stored playlistName. Selection mode is reported back through onSelectModeChanged and kept in
 * selectMode. Top and bottom bar actions are forwarded to the PlayListFragment found by its tag.
 */
package com.fenvaro.videolibrary.ui.playlist

import ads.AdManager
import ads.AdView2
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseActivity
import com.fenvaro.videolibrary.R
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView.TopBarListener
import app.binding.FragmentAudioBrowserBinding
import dialog.PlaylistDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import listener.ResultCallback
import resource.ResourceUtil
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import app.util.FragmentTransactionsKt.showPlaylistOrEmpty
import model.VideoItem
import app.video.VideoViewModelFactory
import app.video.VideoViewModel

/**
 * The activity implements the refresh, top bar, UI update and bottom bar listener interfaces so it
 * can register itself with each of those views.
 */
class PlayListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    TopBarView.TopBarListener, OnUpdateUIListener, BottomOperateView.OnOperateClickListener {
    private var TAG: String = "PlayListActivity"
    /**
     * Created lazily on first use, which happens in observeViewModel and onRefresh during
     * onCreate, once the application is available.
     */
    private val playListViewModel by lazy {
        ViewModelProvider(
            this,
            VideoViewModelFactory(application)
        )[VideoViewModel::class.java]
    }
    /**
     * Mirrors the last value passed to onSelectModeChanged; onBackPressed reads it to decide
     * whether Back leaves selection or finishes the screen.
     */
    private var selectMode = false
    private val selectionViewModel by lazy {
        ViewModelProvider(this, SettingsViewModelFactory(application))[SettingsViewModel::class.java]
    }
    private lateinit var mBinding: FragmentAudioBrowserBinding
    private var playlistCache: AdView2? = AdManager.getProvider()?.getAdView()
    /**
     * Holds the dialog's name until the picker returns. While it is empty, handlePickResult
     * creates nothing.
     */
    private var playlistName: String = "";

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val pickVideosLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handlePickResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = FragmentAudioBrowserBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.refreshLayout.apply {
            // The spinner stays visible until updateVideoList receives the first list.
            isRefreshing = true
            setColorSchemeColors(ResourceUtil.getColor(this@PlayListActivity, R.color.theme))
            setOnRefreshListener(this@PlayListActivity)
        }
        mBinding.topBar.apply {
            visibility =
                View.VISIBLE
            changeAdd()
            setTitle(getString(R.string.select_item))
        }
        mBinding.topBar.addOnClickListener(this)
        // Observers are attached before onRefresh starts the first load, so that load's result
        // reaches updateVideoList.
        observeViewModel()
        onRefresh()
    }

    override fun onBackPressed() {
        // In selection mode, Back asks the fragment to exit selection instead of closing the
        // activity.
        if (selectMode) {
            onBackClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Stops the spinner and shows the add button only when playlists exist. It lets
     * showPlaylistOrEmpty choose between the list and the empty message. The count text uses a
     * plural resource; for 3 items the quantity form for 3 is picked and 3 is also the format
     * argument.
     */
    private fun updateVideoList(list: List<*>) {
        mBinding.refreshLayout.isRefreshing = false
        mBinding.topBar.isVisibleAddList(list.isNotEmpty())
        showPlaylistOrEmpty(
            supportFragmentManager,
            mBinding.bottomContainer.id,
            4,
            list.isEmpty(),
            getString(R.string.no_play_list_found)

        )
        mBinding.titleText.apply {
            visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
            val tips = this@PlayListActivity.resources.getQuantityString(
                R.plurals.int_list,
                list.size, list.size
            )
            setText(tips)
        }
    }

    override fun onSelectSearchTextChanged(text: String) {
        // Each pass-through override calls the TopBarListener default explicitly with
        // super<TopBarListener>.
        super<TopBarListener>.onSelectSearchTextChanged(text)
    }

    override fun onMoreClick() {
        super<TopBarListener>.onMoreClick()
    }

    override fun onLayoutClick() {
        super<TopBarListener>.onLayoutClick()
    }

    override fun onVideoChecked() {
        super<TopBarListener>.onVideoChecked()
    }

    override fun onSearchTextChanged(text: String) {
        super<TopBarListener>.onSearchTextChanged(text)
    }

    override fun onSelectionChanged(count: Int, isSelectAll: Boolean) {
        // Keeps the top bar's select-all state and the bottom bar in step with the fragment's
        // selection. count == 0 passes true to unSelectCount.
        mBinding.topBar.isSelectAll(isSelectAll)
        mBinding.bottomOperate.unSelectCount(count == 0)
    }

    override fun onFolderChecked() {
        super<TopBarListener>.onFolderChecked()
    }

    override fun onAddListClick() {

        // A null initialName opens the dialog for a new name, and the callback forwards the
        // entered text to onNameEntered.
        PlaylistDialogs.show(
            supportFragmentManager = supportFragmentManager,
            initialName = null,
            callback = object : ResultCallback<String> {
                override fun onResult(result: String) {
                    onNameEntered(result)
                }
            })

    }

    private fun onNameEntered(result: String) {
        // The name is stored before the existence check. If the name already exists, no picker
        // opens, so handlePickResult never runs for it.
        playlistName = result
        // The folder lookup runs on Dispatchers.IO, and the result is handled on Main because it
        // shows a Toast or launches an activity.
        lifecycleScope.launch(Dispatchers.IO) {
            val folder = playListViewModel.fetchFolderInfo(result)
            withContext(Dispatchers.Main) {
                // A null folder means no playlist has this name yet, so the picker opens with an
                // empty preselection list.
                if (folder == null) {
                    val selectTitle = getString(
                        R.string.f_select_audio,
                        result
                    )
                    pickVideosLauncher.launch(
                        SearchActivity.factory.createIntent(
                            this@PlayListActivity, "", 5, selectTitle, 1116, ArrayList<VideoItem>()
                        )
                    )
                } else {
                    Toast.makeText(this@PlayListActivity, R.string.name_exist, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

    }

    private fun handlePickResult(result: ActivityResult) {
        // The list is null when the result carries no intent or no "video_list" extra, for example
        // when the picker is cancelled.
        val list = result.data
            ?.getParcelableArrayListExtra<VideoItem>("video_list")
        // A playlist is created only when both a name and at least one picked video are present.
        // The Toast reports that creation has started, not that it finished.
        if (playlistName.length > 0 && !list.isNullOrEmpty()) {
            playListViewModel.createPlayList(playlistName, list)
            val message = getString(R.string.creating_playlist)
            Toast.makeText(this@PlayListActivity, message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun observeViewModel() {
        playListViewModel.getAllPlayList.observe(this) { list ->
            updateVideoList(list)
        }
        // Any non-null value from addPlayList is shown as the name-exists message.
        playListViewModel.addPlayList.observe(this) { e ->
            if (e != null) {
                Toast.makeText(this@PlayListActivity, R.string.name_exist, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // For deletePlayList, a null value means success and a non-null value means failure.
        playListViewModel.deletePlayList.observe(this) { e ->
            if (e == null) {
                Toast.makeText(
                    this@PlayListActivity,
                    R.string.delete_success, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this@PlayListActivity,
                    R.string.delete_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        playListViewModel.refreshPlayList.observe(this) { }
    }

    override fun onSelectModeChanged(
        isFirstStartSelectMode: Boolean,
        isSelectMode: Boolean,
        title: String
    ) {
        this.selectMode = isSelectMode
        // Pull-to-refresh is turned off during selection so a reload cannot run while items are
        // selected. The share button is hidden in both modes.
        mBinding.refreshLayout.isEnabled = !isSelectMode
        mBinding.bottomOperate.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        mBinding.bottomOperate.isShowShareBtn(false)
        if (isSelectMode) {
            mBinding.topBar.changeChoose()
            mBinding.topBar.setTitle(title)
            // The bottom bar listener is attached only while selecting and is removed on exit, so
            // its buttons act only in selection mode.
            mBinding.bottomOperate.addOnClickListener(this)
        } else {
            mBinding.topBar.changeAdd()
            mBinding.topBar.setTitle(getString(R.string.select_item))
            mBinding.bottomOperate.removeOnClickListener()
        }

    }

    override fun onStart() {
        super.onStart()
        // The playback item is started and stopped with the activity's own onStart and onStop.
        mBinding.playbackItem.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        mBinding.playbackItem.onStop(this)
    }

    override fun onRefresh() {
        // onCreate and swipe gestures both come here, and the load that follows produces the next
        // getAllPlayList emission.
        playListViewModel.refreshPlayList()
        playListViewModel.loadAllPlayLists()
    }

    override fun onNavigateBack() {
        // Routing through onBackPressed gives the top bar's back arrow the same selection-mode
        // handling as the system Back key.
        onBackPressed()
    }

    override fun onSelectAllClick() {
        val fragment =
            supportFragmentManager.findFragmentByTag(PlayListFragment.tag)
        // The is check returns false for null as well. When the tag finds no PlayListFragment, the
        // action is ignored.
        if (fragment != null && fragment is PlayListFragment) {
            fragment.toggleSelectAll()
        }
    }

    override fun onBackClick() {
        val fragment =
            supportFragmentManager.findFragmentByTag(PlayListFragment.tag)
        if (fragment != null && fragment is PlayListFragment) {
            fragment.exitSelectMode()
        }
    }

    override fun onDeleteClick() {
        // The dialog opens only when selectionViewModel holds at least one playlist, and it
        // receives that list.
        if (selectionViewModel.playLists.isNotEmpty() &&
            selectionViewModel.playLists.size > 0
        ) {
            val fragment =
                supportFragmentManager.findFragmentByTag(PlayListFragment.tag)
            if (fragment != null && fragment is PlayListFragment) {
                fragment.showAddToPlayListDialog(selectionViewModel.playLists)
            }
        }
    }

    override fun onShareClick() {
    }

    override fun onAddToPlayListClick() {}

    override fun onRemoveFromPlayListClick() {}

    override fun onSortClick() {
        super<TopBarListener>.onSortClick()
    }
}
