/*
 * Shows one playlist, received as a Parcelable extra, and hosts a RecentVideoFragment under the
 * tag "playlist_tag" that lists its videos and owns the selection. Selection callbacks from that
 * fragment switch the top bar and bottom operation bar. Share, delete, add and remove read the
 * current selection from SettingsViewModel.videoList. Playlist changes go through VideoViewModel,
 * whose LiveData results come back through observeViewModels to refresh the header, show a tip and
 * leave selection mode. Search runs in SearchActivity, and videos picked there return through
 * videoPickerLauncher and are added to this playlist.
 */
package com.fenvaro.videolibrary.ui.playlist

import ads.AdManager
import ads.AdView2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.binding.AudioPlayerBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import dialog.PlaylistDialogs
import app.playlist.ui.PlaylistListSheet
import edgeinsets.SystemBarUtils
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ResultCallback
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import model.Playlist
import model.VideoItem
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import res.ImageRes
import res.PluralsRes
import res.ResourceIds
import res.StringRes
import app.util.FileSizeFormatter
import app.util.ShareUtils
import app.video.VideoViewModelFactory
import app.video.VideoViewModel

/**
 * Acts as the listener for the top bar, the bottom operation bar, the playlist sheet and the
 * fragment's UI updates, so most public methods here are callbacks rather than entry points.
 */
class PlayListDetailActivity : BaseActivity(), TopBarView.TopBarListener,
    View.OnClickListener, OnUpdateUIListener, BottomOperateView.OnOperateClickListener,
    PlaylistListSheet.ItemListener {
    /**
     * Inflated in onCreate. Touching it earlier throws, because it is lateinit.
     */
    private lateinit var mBinding: AudioPlayerBinding
    /**
     * Null when the "playList" extra is missing. Then initViews adds no fragment and the playlist
     * operations guarded by playList?.let do nothing.
     */
    private var playList: Playlist? = null
    /**
     * Records the playlist last targeted by a search or a sheet choice.
     */
    private var selectedPlayList: Playlist? = null
    /**
     * Null when AdManager.provider() returns null. Deleting and leaving floating play then skip
     * the helper call through the safe call.
     */
    private var operationHelper: AdView2? = AdManager.provider()?.createView()
    /**
     * Mirrors the last value passed to onSelectModeChanged. onBackPressed and showOperationResult
     * read it.
     */
    private var selectionMode = false

    /**
     * Both view models are lazy, so ViewModelProvider first runs after onCreate, once application
     * is attached.
     */
    private val playListViewModel by lazy { createPlayListViewModel() }
    private val selectionViewModel by lazy { createSelectionViewModel() }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val videoPickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onVideosPicked(result)
    }

    companion object Launcher {
        private val TAG = PlayListDetailActivity::class.java.simpleName
        /**
         * The extra key "playList" must match the key read in onCreate.
         */
        fun start(context: Context, playList: Playlist) {
            context.startActivity(Intent(context, PlayListDetailActivity::class.java)
                .putExtra("playList", playList))
        }
    }
    /**
     * The order matters: the playlist must be read before initViews uses it, and observers attach
     * only after the fragment transaction is queued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AudioPlayerBinding.inflate(layoutInflater)
        SystemBarUtils.applyEdgeToEdge(window)
        setContentView(mBinding.root)
        intent?.let {
            playList = it.getParcelableExtra("playList")
        }
        initViews()
        observeViewModels()
    }

    /**
     * Detaches this activity from the top bar, which was registered in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBinding.topBarView.removeOnClickListener()
    }

    /**
     * Forwards start and stop to the playback view so it can follow the activity's visibility.
     */
    override fun onStart() {
        super.onStart()
        mBinding.audioPlayBackItemView.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        mBinding.audioPlayBackItemView.onStop(this)
    }

    /**
     * Sets the default top bar with the layout and sort buttons hidden, wires the clicks, loads
     * the play-mode icon and attaches the list fragment.
     */
    private fun initViews() {
        mBinding.topBarView.changeDefault()
        mBinding.topBarView.isVisibleBtnLayout(false)
        mBinding.topBarView.isVisibleBtnSort(false)
        mBinding.topBarView.addOnClickListener(this)
        mBinding.bottomLayout.setOnClickListener(this)
        mBinding.backButton.setOnClickListener(this)
        mBinding.coverImage.setOnClickListener(this)
        // The play mode is read off the main thread, and the icon is set back on Main because
        // views may only change there.
        lifecycleScope.launch(Dispatchers.IO) {
            queryVideoCount().let { count ->
                withContext(Dispatchers.Main) {
                    // A play mode of 0 shows modeIconOff and any other value shows modeIconOn, the
                    // same meaning the playModeButton handler uses.
                    if (count == 0) {
                        mBinding.coverImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@PlayListDetailActivity,
                                ImageRes.modeIconOff
                            )
                        )
                    } else {
                        mBinding.coverImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@PlayListDetailActivity,
                                ImageRes.modeIconOn
                            )
                        )
                    }
                }
            }
        }
        playList?.let {
            bindPlayListHeader(it)
            // Looking the fragment up by tag lets a recreated activity reattach the existing
            // list fragment instead of adding a second one. Every other lookup in this class
            // uses the same "playlist_tag".
            val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
            val ft = supportFragmentManager.beginTransaction()
            fragment?.let {
                ft.attach(it)
            } ?: run {
                // Inside run, `it` is still the playlist from the outer let, because run has no
                // parameter of its own.
                ft.add(
                    mBinding.frameLayout.id,
                    RecentVideoFragment.newInstance(playList!!.pId.toString(), 6, playlist = it),
                    "playlist_tag"
                )
            }
            // commit only schedules the transaction, so a lookup by "playlist_tag" made before it
            // executes returns null.
            ft.commit()
        }
    }

    /**
     * Used on first bind and again after each refresh, always with the latest playlist data.
     */
    private fun bindPlayListHeader(playList: Playlist) {
        // sizeMultiplier(0.1f) decodes the thumbnail at a tenth of the target size. The same
        // placeholder is shown while loading and on error.
        Glide.with(this)
            .load(playList.thumbnail)
            .sizeMultiplier(0.1f)
            .error(ContextCompat.getDrawable(this@PlayListDetailActivity, ImageRes.placeholder))
            .placeholder(ContextCompat.getDrawable(this@PlayListDetailActivity, ImageRes.placeholder))
            .into(mBinding.thumbnail)
        mBinding.durationText.text = playList.title
        // videoCount is passed twice: once to pick the plural form and once as the format
        // argument. For example, 3 picks the quantity string for 3, then three spaces, then the
        // formatted size.
        mBinding.titleText.text = "${resources.getQuantityString(PluralsRes.videoCount, playList.videoCount, playList.videoCount)}   ${FileSizeFormatter.formatSize(playList.size)}"
    }

    /**
     * Scoped to this activity, so the same instance survives configuration changes.
     */
    private fun createSelectionViewModel(): SettingsViewModel {
        return ViewModelProvider(this, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)
    }

    private fun createPlayListViewModel(): VideoViewModel {
        return ViewModelProvider(this, VideoViewModelFactory(application)).get(VideoViewModel::class.java)
    }

    /**
     * Returns the player manager's playMode, which initViews compares with 0.
     */
    private suspend fun queryVideoCount(): Int {
        return VideoPlayerManager.getInstance(this).playMode
    }

    /**
     * Does nothing when the result has no data or an empty "video_list". Otherwise the add result
     * returns through addVideoToPlayList.
     */
    private fun onVideosPicked(result: ActivityResult) {
        val selectItems = result.data?.getParcelableArrayListExtra<VideoItem>("video_list")
        if (!selectItems.isNullOrEmpty()) {
            playList?.let {
                playListViewModel.addVideosToPlayListById(it.pId, selectItems)
            }
        }
    }

    /**
     * Passes the current selection to search only when the tagged fragment is a
     * RecentVideoFragment. The hint uses the playlist title, or an empty string when there is no
     * playlist.
     */
    private fun openSearch() {
        val selectItems = arrayListOf<VideoItem>()
        val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
        if (fragment is RecentVideoFragment) {
            selectItems.clear()
            selectItems.addAll(selectionViewModel.videoList)
        }
        selectedPlayList = playList
        val placeHolder = playList?.title ?: ""
        val hint = getString(StringRes.searchInPlaylist, placeHolder)
        val intent = SearchActivity.factory.createIntent(this, "", 5, hint, 1116, selectItems)
        videoPickerLauncher.launch(intent)
    }

    /**
     * Takes the deleted items out of the fragment's list.
     */
    private fun updateFragmentList(selectItems: ArrayList<VideoItem>, newList: List<VideoItem>) {
        val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
        if (fragment is RecentVideoFragment) {
            fragment.deleteSelected(selectItems)
        }
    }

    // Keeps a running player in sync after videos were removed from the playlist.
    private fun playVideos(
        activity: Activity,
        type: Int,
        videos: List<VideoItem>,
        viewModel: VideoViewModel?,
        helper: AdView2?
    ) {
        // Uses the application context so the singleton does not hold this activity.
        val player = VideoPlayerManager.getInstance(activity.applicationContext)
        // When nothing is playing, only the stored "last played" video is checked against the
        // removed videos.
        if (!player.isFloatingPlaying() && !player.isAudioPlaying()) {
            // This uses MainScope rather than lifecycleScope, so the work is not cancelled when
            // the activity is destroyed.
            MainScope().launch(Dispatchers.IO) {
                if (viewModel == null) return@launch
                // Here type == 3 is false for the only shown caller, which passes 5.
                val lastVideo = viewModel.fetchLastPlayedVideo(type == 3)
                lastVideo?.let { video ->
                    for (item in videos) {
                        // Videos match by id. Every matching id calls setLastPlayRemoved.
                        if (video.id == item.id) {
                            player.setLastPlayRemoved(type == 3)
                        }
                    }
                }
            }
        } else {
            // While audio or floating play is running, the removed videos leave the player's queue
            // first. A null current video afterwards means the queue was emptied.
            player.removeVideos(videos, false)
            if (player.isAudioPlaying() && player.getCurrentVideo() == null) {
                // Audio play is ended by broadcasting an exit action rather than by calling the
                // player directly.
                activity.sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
            } else if (player.isFloatingPlaying() && player.getCurrentVideo() == null) {
                // Floating play is turned off, the helper closes the floating window, and then the
                // player stops and releases.
                player.setFloatingMode(false)
                helper?.exitFloatPlay(activity.application, true)
                player.stop()
                player.release()
            }
        }
    }

    private fun observeViewModels() {
        // The LiveData pair is swapped so that the count comes first and the text second, which is
        // the order showOperationResult expects.
        playListViewModel.addVideoToPlayList.observe(this) { result ->
            showOperationResult(Pair(result.second, result.first))
        }
        playListViewModel.refreshPlayList.observe(this) {
            onPlayListChanged()
        }
        playListViewModel.removeVideoFromPlayList.observe(this) {
            onRemoveFinished()
        }
    }

    /**
     * A count of 0 means failure. A toast appears only in selection mode, but the subtitle tip
     * always appears. For example, (3, s) refreshes the header and formats operationResult with 3
     * and s.
     */
    private fun showOperationResult(result: Pair<Int, String>) {
        if (result.first == 0) {
            if (selectionMode) {
                Toast.makeText(this, getString(StringRes.operationFailed, result.second), Toast.LENGTH_SHORT).show()
            }
            mBinding.subtitleText.text = getString(StringRes.operationFailed, result.second)
        } else {
            playListViewModel.refreshPlayList()
            if (selectionMode) {
                Toast.makeText(this, getString(StringRes.operationResult, result.first, result.second), Toast.LENGTH_SHORT).show()
                val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
                if (fragment is RecentVideoFragment) {
                    // A successful add ends selection mode, which also empties the selection.
                    fragment.exitSelectMode()
                }
            }
            mBinding.subtitleText.text = getString(StringRes.operationResult, result.first, result.second)
        }
        mBinding.subtitleText.visibility = View.VISIBLE
        // Each result schedules its own hide 2000 ms later.
        mBinding.subtitleText.postDelayed({ hideTips() }, 2000L)
    }

    private fun hideTips() {
        mBinding.subtitleText.visibility = View.GONE
    }

    /**
     * Re-queries the playlist by its title. A null result means it no longer exists. In selection
     * mode, onBackPressed only leaves selection mode rather than closing the screen. The playList
     * field itself is not replaced.
     */
    private fun onPlayListChanged() {
        lifecycleScope.launch(Dispatchers.IO){
            playList?.let {
                playListViewModel.fetchFolderInfo(it.title).let { playList ->
                    withContext(Dispatchers.Main){
                        if (playList == null) {
                            onBackPressed()
                        } else {
                            bindPlayListHeader(playList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the header, leaves selection mode and confirms the removal with a toast.
     */
    private fun onRemoveFinished() {
        playListViewModel.refreshPlayList()
        val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
        if (fragment is RecentVideoFragment) {
            fragment.exitSelectMode()
        }
        Toast.makeText(this, getString(StringRes.removeFinished), Toast.LENGTH_SHORT).show()
    }

    /**
     * A null lookup means no playlist has that name yet. The selection is copied before
     * exitSelectMode clears it, and then the new playlist is created from the copy. If the name
     * exists, only a failure toast is shown and the sheet stays open.
     */
    private fun onNewPlayListNamed(result: String, dialog: PlaylistListSheet) {
        lifecycleScope.launch(Dispatchers.IO){
            playListViewModel.fetchFolderInfo(result).let {
                withContext(Dispatchers.Main){
                    if (it == null) {
                        dialog.dismissAllowingStateLoss()
                        val selectItems = arrayListOf<VideoItem>()
                        selectItems.addAll(selectionViewModel.videoList)
                        playListViewModel.createPlayList(result, selectItems)
                        val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
                        if (fragment is RecentVideoFragment) {
                            fragment.exitSelectMode()
                        }
                        Toast.makeText(
                            this@PlayListDetailActivity,
                            StringRes.playlistCreated,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@PlayListDetailActivity,
                            StringRes.playlistCreateFailed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * The selectionMode parameter shadows the field and is only handed to the base class.
     */
    override fun refreshData(selectionMode: Boolean, isRefresh: Boolean) {
        super.refreshData(selectionMode, isRefresh)
        playListViewModel.refreshPlayList()
    }

    /**
     * Selection mode hides the content and controls and shows the bottom operation bar with the
     * add and remove buttons. Leaving it restores the default top bar from initViews.
     */
    override fun onSelectModeChanged(isSelectAll: Boolean, selectionMode: Boolean, title: String) {
        super.onSelectModeChanged(isSelectAll, selectionMode, title)
        this.selectionMode = selectionMode

        if (selectionMode){
            mBinding.topBarView.changeChoose()
            mBinding.topBarView.setTitle(title)
        }else{
            mBinding.topBarView.changeDefault()
            mBinding.topBarView.isVisibleBtnLayout(false)
            mBinding.topBarView.isVisibleBtnSort(false)
            mBinding.topBarView.setTitle("")
        }
        mBinding.contentLayout.visibility = if (selectionMode) View.GONE else View.VISIBLE
        mBinding.controlsLayout.visibility = if (selectionMode) View.GONE else View.VISIBLE
        mBinding.bottomOperateView.visibility = if (selectionMode) View.VISIBLE else View.GONE
        mBinding.bottomOperateView.addOnClickListener(this)
        mBinding.bottomOperateView.isShowAddToPlayListBtn(selectionMode)
        mBinding.bottomOperateView.isSHowRemoveToPlayListBtn(selectionMode)
    }

    override fun onSelectionChanged(count: Int, isAll: Boolean) {
        super.onSelectionChanged(count, isAll)
        mBinding.topBarView.isSelectAll(isAll)
        // Tells the bottom bar whether nothing is selected.
        mBinding.bottomOperateView.unSelectCount(count == 0)
    }

    /**
     * Shares a copy of the selection and ignores the request when nothing is selected.
     */
    override fun onShareClick() {
        if (selectionViewModel.videoList.isNotEmpty()) {
            val selectItems = arrayListOf<VideoItem>()
            selectItems.addAll(selectionViewModel.videoList)
            ShareUtils.shareVideos(this, selectItems)
        }
    }

    override fun onDeleteClick() {
        if (selectionViewModel.videoList.isNotEmpty()) {
            val selectItems = arrayListOf<VideoItem>()
            selectItems.addAll(selectionViewModel.videoList)
            // Once the helper finishes, the deleted items are removed from the fragment's list.
            operationHelper?.showThen(this, selectItems) { newList ->
                updateFragmentList(selectItems, newList)
            }
        }
    }

    override fun onAddToPlayListClick() {
        if (selectionViewModel.videoList.isNotEmpty()) {
            // Playlists are fetched on IO, and the sheet is shown on Main.
            lifecycleScope.launch(Dispatchers.IO){
                playListViewModel.fetchPlayLists().let { allPlaylists ->
                    withContext(Dispatchers.Main) {
                        val selectItems = arrayListOf<Playlist>()
                        selectItems.addAll(allPlaylists)
                        // The sheet is built from fetchPlayLists results. Choosing an entry calls
                        // onItemSelect, and closing it calls onClose.
                        PlaylistListSheet.newInstance(selectItems).run {
                            setListener(this@PlayListDetailActivity)
                            show(supportFragmentManager, "AddToPlayListDialog")
                        }
                    }
                }
            }
        }
    }

    /**
     * The add result returns through addVideoToPlayList to showOperationResult, which leaves
     * selection mode when it was on.
     */
    override fun onItemSelect(playList: Playlist, position: Int) {
        selectedPlayList = playList
        val selectItems = arrayListOf<VideoItem>()
        selectItems.addAll(selectionViewModel.videoList)
        playListViewModel.addVideosToPlayListById(playList.pId, selectItems)
    }

    override fun onRemoveFromPlayListClick() {
        // A copy: leaving the selection empties the view model's list.
        val videos = ArrayList(selectionViewModel.videoList)
        if(videos.isNotEmpty()){
            val playVideoCount = resources.getQuantityString(PluralsRes.videoCount, videos.size, videos.size)
            // With three videos the label reads as the first title, "...", and then the quantity
            // string for 3. A single video shows just its title.
            val videoNameStr = if (videos.size > 1) {
                "${videos[0].title}...$playVideoCount"
            } else {
                videos[0].title
            }
            PlaylistDialogs.showRemoveDialog(supportFragmentManager, -1L, videoNameStr!!, 6, object : ResultCallback<Int> {
                override fun onResult(result: Int) {
                    // Only a result of -1 removes the videos. Any other value leaves the playlist
                    // unchanged.
                    if (result == -1) {
                        playList?.let {
                            playListViewModel.removePlaylistVideos(videos, it)
                            // Runs after the playlist removal is requested, so the player does not
                            // keep videos that are gone.
                            playVideos(this@PlayListDetailActivity, 5, videos, playListViewModel, operationHelper)
                        }
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                ResourceIds.searchButton -> {
                    openSearch()
                }

                ResourceIds.playButton -> {
                    val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
                    if (fragment is RecentVideoFragment) {
                        fragment.playAll()
                    }
                }

                ResourceIds.playModeButton -> {
                    val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
                    if (fragment is RecentVideoFragment) {
                        val playMode = fragment.getPlayMode()
                        // The toggle uses the fragment's play mode: 0 turns it on and shows
                        // modeIconOn, and any other value turns it off.
                        if (playMode == 0) {
                            fragment.setPlayModeOn()
                            mBinding.coverImage.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@PlayListDetailActivity,
                                    ImageRes.modeIconOn
                                )
                            )
                        } else {
                            fragment.setPlayModeOff()
                            mBinding.coverImage.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@PlayListDetailActivity,
                                    ImageRes.modeIconOff
                                )
                            )
                        }
                    }
                }

                else -> {}
            }
        }
    }

    override fun onSelectAllClick() {
        val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
        if (fragment is RecentVideoFragment) {
            fragment.selectAll()
        }
    }

    /**
     * The top bar's back button in selection mode only leaves selection mode.
     */
    override fun onBackClick() {
        val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
        if (fragment is RecentVideoFragment) {
            fragment.exitSelectMode()
        }
    }

    override fun onNavigateBack() {
        super.onNavigateBack()
        onBackPressed()
    }

    /**
     * While selecting, back leaves selection mode instead of closing the screen.
     */
    override fun onBackPressed() {
        if (selectionMode) {
            val fragment = supportFragmentManager.findFragmentByTag("playlist_tag")
            if (fragment is RecentVideoFragment) {
                fragment.exitSelectMode()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Asks for a name and then hands it to onNewPlayListNamed together with the open sheet, so the
     * sheet can be dismissed once the playlist is created.
     */
    override fun onCreatePlayListClick(playlistListSheet: PlaylistListSheet) {
        PlaylistDialogs.showCreateDialog(supportFragmentManager, null, object : ResultCallback<String> {
            override fun onResult(result: String) {
                onNewPlayListNamed(result, playlistListSheet)
            }
        })
    }
}
