/*
 * Runs a library screen with two pages, a recent-video page and a folder page, hosted in a
 * ViewPager2, plus a top bar, a bottom operation bar, a swipe-refresh layout and a horizontal
 * strip fed by pendingLiveData. tabIndex says which page is active, and folderTag says whether a
 * folder is open inside the folder page. Together they decide which child fragment gets each
 * selection, delete, share, back or playlist action. The current selections live in the
 * activity-scoped SettingsViewModel lists videoList and folderList. VideoViewModel does the
 * playlist work and reports back through LiveData observed in initObserver. Sort and layout
 * preferences are read on Dispatchers.IO and then applied to top-bar icons on the main thread.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.videolibrary.ui.folder.FolderFragment
import com.fenvaro.videolibrary.ui.recent.RecentDetailActivity
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import app.util.ShareUtils
import app.util.FragmentListener
import app.preferences.SettingsViewModel
import app.preferences.SettingsViewModelFactory
import player.PlaybackParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.PermissionUtils
import resource.ResourceUtil
import model.Playlist
import model.VideoItem
import res.ColorRes
import res.ImageRes
import res.ResourceIds
import res.StringRes
import app.binding.VideoLibraryBinding
import base.BaseFragment
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import helper.DialogHelper
import app.playlist.ui.PlaylistListSheet
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import skin.support.widget.SkinCompatSupportable
import listener.OnResultListener
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import ads.AdManager

/**
 * Implements the child, playlist-sheet and refresh callback interfaces, so the pages, the sheet
 * and the swipe layout can all call back into this fragment. Most actions branch on tabIndex 0,
 * tabIndex 1 with no folder open, and tabIndex 1 with a folder open.
 */
class ToggleFragment : BaseFragment(), SkinCompatSupportable, OnUpdateUIListener, PlaylistListSheet.ItemListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until onCreateView inflates it. Callbacks that can arrive with no view use binding?.
     * instead of binding().
     */
    private var binding: VideoLibraryBinding? = null
    /**
     * Set by FragmentListener's onTabChanged and by the two top-bar switch callbacks. The action
     * methods only act on 0 and 1 and ignore any other value.
     */
    private var tabIndex = 0
    /**
     * Assigned in setupRecyclerView, which runs on each tab change. onVideosChanged and the
     * item-click handler read it afterwards.
     */
    private lateinit var adapter: BaseAdapter
    private var currentPlaylist: Playlist? = null

    /**
     * Column name and direction flag used when the sort function is 0: the video sort, which also
     * applies inside an open folder. videoSortLiveData overwrites it, and it is passed to
     * loadVideosInFolder.
     */
    private var primarySort = Pair("date_modified", false)
    /**
     * Sort pair used for every sort function other than 0. folderSortLiveData overwrites it.
     */
    private var secondarySort = Pair("date_modified", false)
    /**
     * The most recently shown playlist sheet. It is dismissed before a new one is shown and again
     * in onPause.
     */
    private var addToPlaylistDialog: PlaylistListSheet? = null

    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Key passed to ViewModelProvider.get, so every fragment that asks the same activity for this
     * key receives the same VideoViewModel.
     */
    private var viewModelKey = ""
    /**
     * A non-empty value means a folder is open inside the folder tab. It is the tag used to find
     * that RecentVideoFragment in parentFragmentManager.
     */
    private var folderTag = ""
    /**
     * Filled from videoViewModel.addToPlayList. It is the source list for playlist additions when
     * tabIndex is 1 and no folder is open.
     */
    private val selectedVideos: MutableList<VideoItem> = ArrayList()

    /**
     * Created on first access with no locking. It needs an attached activity because the factory
     * calls requireActivity().
     */
    private val videoViewModel by lazy(LazyThreadSafetyMode.NONE) { createVideoViewModel() }

    private val libraryViewModel by lazy(LazyThreadSafetyMode.NONE) { createLibraryViewModel() }

    /**
     * May be null when AdManager has no provider. Every use is null-safe, and the item-click
     * playback steps run only inside its apply block.
     */
    private var adHelper = AdManager.getAdProvider()?.createBannerAd2()

    companion object {
        // Simple class name, exposed both as a field and through getTag().
        val TAG: String = ToggleFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
        fun newInstance(): ToggleFragment {
            return ToggleFragment()
        }
    }

    /**
     * Both child fragments are created once, in init. getFragment returns the page the pager
     * hosts, so this fragment can call into it: after a recreation that is the one the fragment
     * manager restored under the adapter's tag, not the instance made here. Position 0 is
     * RecentVideoFragment and position 1 is FolderFragment. Any higher position throws.
     */
    inner class TabPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {

        /**
         * Filled once in init: index 0 holds a new RecentVideoFragment and index 1 a new
         * FolderFragment.
         */
        private val fragments = mutableListOf<Fragment>()

        init {
            fragments.clear()
            fragments.add(RecentVideoFragment.newInstance())
            fragments.add(FolderFragment.newInstance())
        }

        /**
         * Hands the pager the prebuilt instance for that index, so position 0 is always the recent
         * page and position 1 the folder page.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun getFragment(position: Int): Fragment {
            // The adapter is built on the activity, so its pages live in the activity's
            // supportFragmentManager. With the default getItemId, position 1 is looked up under
            // the tag "f1".
            return requireActivity().supportFragmentManager.findFragmentByTag("f" + getItemId(position))
                ?: fragments[position]
        }
        override fun getItemCount(): Int {
            // Always 2, because init adds exactly two fragments.
            return fragments.size
        }
    }

    /**
     * Throws if called before onCreateView has assigned binding.
     */
    private fun binding(): VideoLibraryBinding = binding!!

    /**
     * Runs on every tab change reported by FragmentListener. Each run builds a fresh BaseAdapter
     * for the horizontal rvRecent list and observes pendingLiveData with the view lifecycle.
     */
    private fun setupRecyclerView() {
        binding().rvRecent.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        adapter = BaseAdapter(requireActivity()).apply {
            setSelectable(false)
        }
        binding().rvRecent.adapter = adapter
        adapter.setListener(object : BaseAdapter.ItemListener {
            override fun onItemClick(video: VideoItem, pos: Int) {
                // Taps are ignored while tabIndex is 5.
                if (tabIndex != 5) {
                    val player = VideoPlayerManager.getInstance(requireContext().applicationContext)
                    // If the tapped video is the one already loaded for floating or audio
                    // playback, the tap only resumes it, never restarts it. Audio is resumed
                    // through a broadcast and floating playback through player.resume(). If it is
                    // already playing, nothing happens. In all of these cases the return skips the
                    // ad and the new playback.
                    if (player.isFloatingPlaying() || player.isAudioPlaying()) {
                        val current = player.getCurrentVideo()
                        if (current != null && current.id == video.id) {
                            if (!player.isPlaying()) {
                                if (player.isAudioPlaying()) {
                                    requireContext().sendBroadcast(
                                        Intent(
                                            "com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME"
                                        )
                                    )
                                } else {
                                    player.resume()
                                }
                            }
                            return
                        }
                    }
                    adHelper?.apply {
                        // Before a new video starts from these tabs, audio mode is switched off
                        // and the exit-audio broadcast is sent.
                        if (tabIndex == 2 || tabIndex == 5) {
                            player.setAudioMode(false)
                            requireActivity().sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
                        }
                        // The play time is recorded before the ad is shown and before playback
                        // starts.
                        player.setLastPlayTime(video, System.currentTimeMillis())
                        showAd(requireContext(), video)
                        // The whole current list is passed along with the tapped position, so
                        // playback can continue through the list. Tab 3 opens the player for result
                        // 9000; every other tab opens it with no result.
                        playVideo(
                            requireContext(),
                            PlaybackParams.Builder()
                                .setVideoList(adapter.currentList)
                                .setPosition(pos)
                                .setPrivate(video.isPrivateVideo)
                                .setRequestCode(if (tabIndex == 3) 9000 else 0)
                                .build()
                        )
                    }
                }
            }

            override fun onItemLongClick(view: View, video: VideoItem, pos: Int) {

            }

            override fun onSelectAll() {
                // The adapter's select-all callback opens RecentDetailActivity. It does not mark
                // any items.
                RecentDetailActivity.launcher.start(requireContext())
            }
        })
        // Each emission from pendingLiveData updates visibility and check flags, then submits the
        // list.
        libraryViewModel.pendingLiveData.observe(viewLifecycleOwner) { list: List<VideoItem> ->
            onVideosChanged(this, list)
        }
        // The clear button always asks for confirmation first.
        binding().btnClearRecent.setOnClickListener { view -> showDeleteConfirm(this, view) }
    }

    private fun showDeleteConfirm(fragment: ToggleFragment, view: View?) {
        // OK runs confirmDelete and Cancel runs cancelDelete. Both dismiss the dialog.
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(StringRes.t4_ui_delete_hint)
            .setPositiveButton(
                android.R.string.ok
            ) { di, i -> confirmDelete(fragment, di, i) }
            .setNegativeButton(
                android.R.string.cancel
            ) { di, i -> cancelDelete(di, i) }
            .create().show()
    }

    private fun confirmDelete(fragment: ToggleFragment, di: DialogInterface, i: Int) {
        // Confirming only calls clearSortCache on the settings view model before the dialog
        // closes.
        fragment.libraryViewModel.clearSortCache()
        di.dismiss()
    }
    private fun cancelDelete(di: DialogInterface, i: Int) {
        di.dismiss()
    }
    private fun onVideosChanged(fragment: ToggleFragment, list: List<VideoItem>) {
        // An empty list hides the title, the clear button and the strip together. Any non-empty
        // list shows all three.
        binding().tvRecentTitle.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding().btnClearRecent.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding().rvRecent.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        // With 5 or more items, every item after the first is unchecked, then the last item is
        // checked. The first item keeps its flag. For 6 items, indices 1 to 4 end unchecked and
        // index 5 checked. With fewer than 5 items, all of them are unchecked.
        if (list.size >= 5) {
            list.drop(1).forEach { o: VideoItem ->
                o.setChecked(false)
            }
            list.lastOrNull()?.setChecked(true)
        } else {
            list.forEach { o: VideoItem ->
                o.setChecked(false)
            }
        }
        // Prints each item's date to standard output before the list is handed over.
        list.forEach { o ->
            println("last_item:"+o.date())
        }
        // The same item objects whose flags were just changed are submitted to the adapter.
        adapter.submitList(list)
    }

    private val topBarListener = object : TopBarView.TopBarListener {
        // Both switch callbacks call onBackClicked first, while tabIndex still holds the old tab,
        // so the old page leaves selection mode or pops. They then store the new tab, persist it
        // with saveShowFunction, move the pager, refresh the sort icon and rebuild the options
        // menu.
        override fun onVideoChecked() {
            this@ToggleFragment.onBackClicked()
            this@ToggleFragment.tabIndex = 0
            this@ToggleFragment.libraryViewModel.saveShowFunction(this@ToggleFragment.tabIndex)
            this@ToggleFragment.binding().viewPager.currentItem = 0
            this@ToggleFragment.loadVideoList()
            this@ToggleFragment.requireActivity().invalidateOptionsMenu()
        }

        override fun onFolderChecked() {
            this@ToggleFragment.onBackClicked()
            this@ToggleFragment.tabIndex = 1
            this@ToggleFragment.libraryViewModel.saveShowFunction(this@ToggleFragment.tabIndex)
            this@ToggleFragment.binding().viewPager.currentItem = 1
            this@ToggleFragment.loadVideoList()
            this@ToggleFragment.requireActivity().invalidateOptionsMenu()
        }

        override fun onSelectAllClick() {
            // The top bar's select-all button selects on the recent page or opens the selection on
            // the folder page.
            this@ToggleFragment.onPlayOrOpen()
        }

        override fun onNavigateBack() {
            this@ToggleFragment.onBackClicked()
        }

        override fun onBackClick() {
            this@ToggleFragment.onBackClicked()
        }

        override fun onDeleteClick() {
            // Delete and share from the top bar go to the same methods the bottom bar uses.
            this@ToggleFragment.performSelectionAction()
        }

        override fun onShareClick() {
            this@ToggleFragment.shareSelected()
        }

        override fun onLayoutClick() {
            // Toggles the stored view type and swaps the layout icon.
            this@ToggleFragment.switchLayoutMode()
        }
        override fun onSortClick() {
            this@ToggleFragment.showSortDialog()
        }
    }

    /**
     * Routes bottom-bar delete, share and add-to-playlist clicks. Adding goes through
     * loadSelectedVideos, which picks the source list by tab.
     */
    private val bottomBarListener = object : BottomOperateView.OnOperateClickListener {
        override fun onDeleteClick() {
            this@ToggleFragment.performSelectionAction()
        }

        override fun onRemoveFromPlayListClick() {
        }

        override fun onAddToPlayListClick() {
            this@ToggleFragment.loadSelectedVideos()
        }

        override fun onShareClick() {
            this@ToggleFragment.shareSelected()
        }
    }

    override fun applySkin() {
        // Re-tints the refresh spinner with the primary color after a skin change. Does nothing
        // when there is no view.
        binding?.let { b ->
            b.swipeRefreshLayout?.setColorSchemeColors(
                ResourceUtil.getColor(
                    requireContext(), ColorRes.t4_ui_color_primary
                )
            )
        }
    }

    override fun onRefresh() {
        // Both implemented interfaces declare onRefresh. The qualified call runs
        // OnUpdateUIListener's body for a swipe gesture.
        super<OnUpdateUIListener>.onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this fragment's listeners from the two bar views when the view goes away.
        binding().topBarView.removeOnClickListener()
        binding().bottomOperateView.removeOnClickListener()
    }

    /**
     * Called when an existing playlist is picked in the sheet. Each branch copies its source list
     * and sets isLoading, so onAddResult will handle the reply. If the checked list is empty,
     * nothing is sent and isLoading is not changed.
     */
    override fun onItemSelect(playList: Playlist, pos: Int) {
        currentPlaylist = playList
        when (tabIndex) {
            0 -> {
                if (libraryViewModel.videoList.isNotEmpty()) {
                    val videos = ArrayList<VideoItem>()
                    videos.addAll(libraryViewModel.videoList)
                    videoViewModel.addVideosToPlayListById(playList.pId, videos)
                    libraryViewModel.isLoading = true
                }
            }

            1 -> {
                // With no folder open, the check is on folderList but the videos added are
                // selectedVideos, which the addToPlayList observer filled from that folder
                // selection.
                if (folderTag.isEmpty()) {
                    if (libraryViewModel.folderList.isNotEmpty()) {
                        val videos = ArrayList<VideoItem>()
                        videos.addAll(selectedVideos)
                        videoViewModel.addVideosToPlayListById(playList.pId, videos)
                        libraryViewModel.isLoading = true
                    }
                } else if (libraryViewModel.videoList.isNotEmpty()) {
                    val videos = ArrayList<VideoItem>()
                    videos.addAll(libraryViewModel.videoList)
                    videoViewModel.addVideosToPlayListById(playList.pId, videos)
                    libraryViewModel.isLoading = true
                }
            }

            else -> {}
        }
    }

    override fun onCreatePlayListClick(dialog: PlaylistListSheet) {
        // The entered name is looked up with fetchFolderInfo on the IO dispatcher, and the answer
        // is handled on the main thread. lifecycleScope cancels the lookup if the fragment is
        // destroyed first.
        DialogHelper.showCreatePlaylistDialog(parentFragmentManager, null, object : OnResultListener<String> {
            override fun onResult(result: String) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val playList = videoViewModel.fetchFolderInfo(result)
                    withContext(Dispatchers.Main) {
                        showCreateResult(playList, dialog, result)
                    }
                }
            }
        })
    }

    // A new playlist is only created when no playlist with that name exists yet
    private fun showCreateResult(playList: Playlist?, dialog: PlaylistListSheet, name: String) {
        // A null lookup means the name is free. The sheet is dismissed, the playlist is created
        // from the same source lists onItemSelect uses, and the matching page leaves selection
        // mode. The success toast shows even if the checked list was empty and nothing was
        // created. A non-null lookup shows the failure toast and leaves the sheet open.
        if (playList == null) {
            dialog.dismissAllowingStateLoss()
            if (tabIndex == 0) {
                if (libraryViewModel.videoList.isNotEmpty()) {
                    val videos = ArrayList<VideoItem>()
                    videos.addAll(libraryViewModel.videoList)
                    videoViewModel.createPlayList(name, videos)
                    libraryViewModel.isLoading = true
                }
            } else if (tabIndex == 1 && folderTag.isEmpty()) {
                if (libraryViewModel.folderList.isNotEmpty()) {
                    val videos = ArrayList<VideoItem>()
                    videos.addAll(selectedVideos)
                    videoViewModel.createPlayList(name, videos)
                    libraryViewModel.isLoading = true
                }
            } else if (tabIndex == 1 && folderTag.isNotEmpty() && libraryViewModel.videoList.isNotEmpty()) {
                val videos = ArrayList<VideoItem>()
                videos.addAll(libraryViewModel.videoList)
                videoViewModel.createPlayList(name, videos)
                libraryViewModel.isLoading = true
            }
            // Selection is cleared on the page that owns it: the pager page for the recent tab or
            // the folder list, or the fragment found by folderTag for an open folder.
            if (tabIndex == 0) {
                (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? RecentVideoFragment)?.resetSelection()
            } else if (tabIndex == 1 && folderTag.isEmpty()) {
                (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? FolderFragment)?.resetSelectionMode()
            } else if (tabIndex == 1 && folderTag.isNotEmpty()) {
                (parentFragmentManager.findFragmentByTag(folderTag) as? RecentVideoFragment)?.resetSelection()
            }
            Toast.makeText(requireContext(), StringRes.t4_ui_add_success, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), StringRes.t4_ui_add_fail, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both the home arrow and the finish action go back through the activity.
            android.R.id.home, ResourceIds.ACTION_FINISH -> {
                navigateUp()
                return true
            }

            ResourceIds.ACTION_SEARCH -> {
                openSearch()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Needed so the host calls onOptionsItemSelected for the home and search items.
        setHasOptionsMenu(true)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = VideoLibraryBinding.inflate(inflater, container, false)
        return binding().root
    }

    fun setAdsVisible(visible: Boolean) {
        // INVISIBLE keeps the ad area's space in the layout, unlike GONE.
        binding().layoutAds.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
    /**
     * Deletes or updates the current selection through the child that owns it. The list is copied
     * before the view-model list is cleared, so clearing does not empty what the child received.
     * Nothing happens when the relevant list is empty.
     */
    fun performSelectionAction() {
        when (tabIndex) {
            0 -> {
                if (libraryViewModel.videoList.isNotEmpty()) {
                    val videos = ArrayList<VideoItem>()
                    videos.addAll(libraryViewModel.videoList)
                    (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? RecentVideoFragment)?.deleteSelected(
                        videos
                    )
                    libraryViewModel.videoList.clear()
                }
            }
            1 -> {
                if (folderTag.isEmpty()) {
                    if (libraryViewModel.folderList.isNotEmpty()) {
                        val videos = ArrayList<VideoItem>()
                        // In the folder list, the selected folder entries are passed to
                        // FolderFragment.updateVideos rather than deleteSelected.
                        videos.addAll(libraryViewModel.folderList)
                        (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? FolderFragment)?.updateVideos(
                            videos
                        )
                        libraryViewModel.folderList.clear()
                    }
                } else if (libraryViewModel.videoList.isNotEmpty()) {
                    val videos = ArrayList<VideoItem>()
                    videos.addAll(libraryViewModel.videoList)
                    (parentFragmentManager.findFragmentByTag(folderTag) as? RecentVideoFragment)?.deleteSelected(
                        videos
                    )
                    libraryViewModel.videoList.clear()
                }
            }

            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        // The sheet is closed on every pause. The field keeps its reference.
        addToPlaylistDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-reads the layout and switch-background preferences, updates the sort icon
        // and reloads the sort options.
        updateLayoutMode()
        loadVideoList()
        refreshLibrary()
    }

    fun openSearch() {
        val context = requireContext()
        // Opens search with empty strings, the mode value 2 and an empty video list.
        SearchActivity.factory.startSearch(context, "", 2, "", ArrayList<VideoItem>())
    }

    /**
     * Called when a folder is opened or closed in the folder page. folderTag is updated first, so
     * the loadVideoList call below picks the video sort for an open folder. For type 1, the title
     * is set and an opened folder's videos are loaded with primarySort. The activity's back
     * handling is enabled only when no folder is open.
     */
    override fun updateFunctionTitle(type: Int, title: String, fragmentTag: String) {
        folderTag = fragmentTag
        if (type == 1) {
            if (fragmentTag.isNotEmpty()) {
                binding().topBarView.setTitle(title)
                videoViewModel.loadVideosInFolder(fragmentTag, primarySort, false)
            } else {
                binding().topBarView.setTitle(title)
            }
        }
        loadVideoList()
        if (requireActivity() is OnUpdateUIListener) {
            (requireActivity() as OnUpdateUIListener).setBackEnabled(fragmentTag.isEmpty())
        }
    }

    override fun onSelectModeChanged(isSelected: Boolean, isEditMode: Boolean, title: String) {
        // While selecting, the top bar is in choose mode and the bottom bar offers add to a playlist.
        libraryViewModel.chooseModeLiveData.value = Pair(isEditMode, title)
        // Entering edit mode shows the bottom bar with its remove-from-playlist button hidden.
        // Leaving edit mode removes the bottom bar.
        binding?.bottomOperateView?.visibility = if (isEditMode) View.VISIBLE else View.GONE
        binding?.bottomOperateView?.isSHowRemoveToPlayListBtn(false)
        // In the recent tab or the folder list, activity back is disabled while editing and
        // enabled again afterwards. Inside an open folder it stays disabled, because handleBack
        // re-enables it when the folder closes.
        if (tabIndex == 0 || (tabIndex == 1 && folderTag.isEmpty())) {
            if (requireActivity() is OnUpdateUIListener) {
                (requireActivity() as OnUpdateUIListener).setBackEnabled(!isEditMode)
            }
        } else if (tabIndex == 1 && folderTag.isNotEmpty() && requireActivity() is OnUpdateUIListener) {
            (requireActivity() as OnUpdateUIListener).setBackEnabled(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers for tab changes on the activity and then loads the current state. Each
        // reported change runs the same refresh steps as a top-bar switch, plus setupRecyclerView.
        FragmentListener(
            requireActivity(),
            object : FragmentListener.Listener {
                override fun onTabChanged(type: Int, functionTitle: String) {
                    tabIndex = type
                    // Only tab 0 shows the recent page. Every other tab value shows the folder
                    // page.
                    binding().viewPager.currentItem = if (tabIndex == 0) 0 else 1
                    updateLayoutMode()
                    loadVideoList()
                    setupRecyclerView()
                }
            })
            .load()
        pagerAdapter = TabPagerAdapter(requireActivity())
        binding().viewPager.adapter = pagerAdapter
        // Swiping is disabled, so pages change only through tabIndex.
        binding().viewPager.isUserInputEnabled = false
        // A limit of 2 keeps both pages created, so getFragment can reach the page that is not on
        // screen.
        binding().viewPager.offscreenPageLimit = 2

        binding().topBarView.addOnClickListener(topBarListener)
        binding().bottomOperateView.addOnClickListener(bottomBarListener)
        binding().swipeRefreshLayout.setColorSchemeColors(
            ResourceUtil.getColor(
                requireContext(),
                ColorRes.t4_ui_color_primary
            )
        )
        binding().swipeRefreshLayout.setOnRefreshListener(this)
        // Pull-to-refresh is enabled only when storage permission is already granted at this
        // point.
        binding().swipeRefreshLayout.setEnabled(
            PermissionUtils.hasStoragePermission(
                requireContext()
            )
        )
        libraryViewModel.saveGridMode(true)

        activity?.let { act ->
            adHelper?.showAds(act, binding().layoutAds)
        }
        // A null outline provider removes the app bar's elevation shadow.
        binding().appBarLayout.outlineProvider = null
        binding().appBarLayout.clipToOutline = false
    }

    override fun onUpdateUI() {
        (requireActivity() as OnUpdateUIListener).onUpdateUI()
    }

    override fun onSelectionChanged(count: Int, isAll: Boolean) {
        // Updates the select-all state of the top bar. A count of 0 tells the bottom bar that
        // nothing is selected.
        binding?.topBarView?.isSelectAll(isAll)
        binding?.bottomOperateView?.unSelectCount(count == 0)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        // Runs the interface's own body, then mirrors the flag on the swipe layout when a view
        // exists.
        super<OnUpdateUIListener>.setRefreshEnabled(enabled)
        binding?.swipeRefreshLayout?.setEnabled(enabled)
    }

    override fun setRefreshing(refreshing: Boolean) {
        super<OnUpdateUIListener>.setRefreshing(refreshing)
        binding?.swipeRefreshLayout?.isRefreshing = refreshing
    }

    override fun initObserver() {
        // Observed with the fragment's lifecycle rather than the view's.
        videoViewModel.scanVideo.observe(this) {
        }
        // The two sort observers are attached inside this observer, so primarySort and
        // secondarySort keep their defaults until allSortLiveData emits.
        libraryViewModel.allSortLiveData.observe(viewLifecycleOwner) {
            libraryViewModel.videoSortLiveData.observe(viewLifecycleOwner) { sort ->
                setPrimarySort(sort)
            }
            libraryViewModel.folderSortLiveData.observe(viewLifecycleOwner) { sort ->
                setSecondarySort(sort)
            }
        }
        videoViewModel.addVideoToPlayList.observe(viewLifecycleOwner) { result ->
            onAddResult(result)
        }
        // Produced after loadSelectedVideos sends folderList to videoViewModel.addToPlaylist. The
        // delivered videos replace selectedVideos, then the playlist sheet opens.
        videoViewModel.addToPlayList.observe(viewLifecycleOwner) { list ->
            selectedVideos.clear()
            selectedVideos.addAll(list)
            addSelectedToPlaylist()
        }
        // Driven by onSelectModeChanged. True puts the top bar in choose mode with the given
        // title, and false returns it to the switch view.
        libraryViewModel.chooseModeLiveData.observe(viewLifecycleOwner) { result ->
            if (result.first) {
                binding().topBarView.changeChoose()
                binding().topBarView.setTitle(result.second)
            } else {
                binding().topBarView.changeSwitch()
            }
        }
    }

    /**
     * Acts only while isLoading is set, so only results of requests started here are shown, once
     * each. A count of 0 shows the "none" message. For a result of ("Mix", 3), the page leaves
     * selection mode, the source list is cleared, and the count message gets 3 then "Mix" as its
     * arguments. For a tabIndex other than 0 or 1, isLoading is reset and nothing is shown.
     */
    private fun onAddResult(result: Pair<String, Int>) {
        if (libraryViewModel.isLoading) {
            libraryViewModel.isLoading = false
            if (result.second == 0) {
                if (tabIndex == 0) {
                    Toast.makeText(requireContext(), getString(StringRes.add_to_playlist_none, result.first), Toast.LENGTH_SHORT).show()
                } else if (tabIndex == 1 && folderTag.isEmpty()) {
                    Toast.makeText(requireContext(), getString(StringRes.add_to_playlist_none, result.first), Toast.LENGTH_SHORT).show()
                } else if (tabIndex == 1 && folderTag.isNotEmpty()) {
                    Toast.makeText(requireContext(), getString(StringRes.add_to_playlist_none, result.first), Toast.LENGTH_SHORT).show()
                }
            } else {
                if (tabIndex == 0) {
                    (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? RecentVideoFragment)?.resetSelection()
                    libraryViewModel.videoList.clear()
                    Toast.makeText(requireContext(), getString(StringRes.add_to_playlist_count, result.second, result.first), Toast.LENGTH_SHORT).show()
                } else if (tabIndex == 1 && folderTag.isEmpty()) {
                    (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? FolderFragment)?.resetSelectionMode()
                    libraryViewModel.folderList.clear()
                    Toast.makeText(requireContext(), getString(StringRes.add_to_playlist_count, result.second, result.first), Toast.LENGTH_SHORT).show()
                } else if (tabIndex == 1 && folderTag.isNotEmpty()) {
                    (parentFragmentManager.findFragmentByTag(folderTag) as? RecentVideoFragment)?.resetSelection()
                    libraryViewModel.videoList.clear()
                    Toast.makeText(requireContext(), getString(StringRes.add_to_playlist_count, result.second, result.first), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Activity-scoped, so the instance outlives this fragment's view and is shared under
     * viewModelKey.
     */
    private fun createVideoViewModel() = ViewModelProvider(
        requireActivity(), VideoViewModelFactory(requireActivity().application)
    ).get(viewModelKey, VideoViewModel::class.java)

    /**
     * Activity-scoped settings view model. It holds the selection lists and the sort and layout
     * preferences this fragment reads.
     */
    private fun createLibraryViewModel() = ViewModelProvider(
        requireActivity(), SettingsViewModelFactory(requireActivity().application)
    ).get(SettingsViewModel::class.java)

    /**
     * Updates only the sort icon. It reads the stored sort for the current function on IO, then
     * applies it on main.
     */
    private fun loadVideoList() {
        var sortFunction = tabIndex
        // a folder opened in the folder tab uses the video sort
        if (folderTag.isNotEmpty() && tabIndex == 1) {
            sortFunction = 0
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val sortPrefer = libraryViewModel.getSortByPreference(sortFunction == 1, sortFunction == 3)
            withContext(Dispatchers.Main) {
                // A stored value such as "duration-true" splits into two parts, giving the
                // duration icon with the flag true. Any other shape falls back to date_modified
                // with false.
                val sort = TextUtils.split(sortPrefer, "-")
                if (sort.size == 2) {
                    updateSortIcon(sort[0], java.lang.Boolean.parseBoolean(sort[1]))
                } else {
                    updateSortIcon("date_modified", false)
                }
            }
        }
    }
    private suspend fun fetchLayoutMode() = libraryViewModel.getViewType()

    private suspend fun fetchSwitchBgMode() = libraryViewModel.getShowFunction()

    /**
     * Maps a column and its direction flag to the top-bar sort icon. folder_name and display_name
     * share icons. An unknown column leaves the icon unchanged.
     */
    private fun updateSortIcon(s: String, b: Boolean) {
        val ctx = requireContext()
        when (s) {
            "duration" -> {
                binding().topBarView.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, if ((b)) (ImageRes.t4_ui_icon_subtitle_late) else (ImageRes.t4_ui_icon_subtitle_early)
                    )
                )
            }
            "date_modified" -> {
                binding().topBarView.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, if ((b)) (ImageRes.t4_ui_icon_subtitle_date_late) else (ImageRes.t4_ui_icon_subtitle_date_early)
                    )
                )
            }
            "size" -> {
                binding().topBarView.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, if (b) (ImageRes.t4_ui_icon_subtitle_larger) else (ImageRes.t4_ui_icon_subtitle_smaller)
                    )
                )
            }
            "folder_name" -> {
                binding().topBarView.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, if ((b)) (ImageRes.t4_ui_icon_subtitle_nameward) else (ImageRes.t4_ui_icon_subtitle_nameafter)
                    )
                )
            }
            "video_count" -> {
                binding().topBarView.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, if ((b)) (ImageRes.t4_ui_icon_subtitle_more) else (ImageRes.t4_ui_icon_subtitle_less)
                    )
                )
            }
            "display_name" -> {
                binding().topBarView.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, if ((b)) (ImageRes.t4_ui_icon_subtitle_nameward) else (ImageRes.t4_ui_icon_subtitle_nameafter)
                    )
                )
            }
            else -> {

            }
        }
    }

    /**
     * Flips the stored view type between 0 and 1 and shows the icon for the newly stored value, as
     * updateLayoutMode maps it: 1 gets the list icon and 0 the grid icon. Any other stored value
     * changes nothing.
     */
    private fun switchLayoutMode() {
        lifecycleScope.launch(Dispatchers.IO) {
            val layout = fetchLayoutMode()
            if (layout == 0) {
                libraryViewModel.saveViewType(1)
                withContext(Dispatchers.Main) {
                    libraryViewModel.saveGridMode(true)
                    binding().topBarView.setLayoutImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(), ImageRes.t4_ui_icon_subtitle_list
                        )
                    )
                }
            } else if (layout == 1) {
                libraryViewModel.saveViewType(0)
                withContext(Dispatchers.Main) {
                    libraryViewModel.saveGridMode(true)
                    binding().topBarView.setLayoutImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(), ImageRes.t4_ui_icon_subtitle_grid
                        )
                    )
                }
            }
        }
    }

    private fun updateLayoutMode() {
        // Both preferences are read off the main thread, and the icons are updated on it.
        lifecycleScope.launch(Dispatchers.IO) {
            val layout = fetchLayoutMode()
            val switchBg = fetchSwitchBgMode()
            withContext(Dispatchers.Main) {
                updateLayoutMode(layout, switchBg)
            }
        }
    }

    private fun updateLayoutMode(mode: Int, op: Int) {
        // Mode 0 shows the grid icon and mode 1 the list icon. Other values leave the icon
        // unchanged.
        when (mode) {
            0 -> {
                binding().topBarView.setLayoutImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), ImageRes.t4_ui_icon_subtitle_grid
                    )
                )
            }
            1 -> {
                binding().topBarView.setLayoutImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), ImageRes.t4_ui_icon_subtitle_list
                    )
                )
            }
        }
        // op 0 shows the switch background, 1 hides it, and other values change nothing.
        when (op) {
            0 -> {
                // show switch bg
                binding().topBarView.onCheckSwitchBg(true)
            }
            1 -> {
                // hidden switch bg
                binding().topBarView.onCheckSwitchBg(false)
            }
        }
    }

    private fun addSelectedToPlaylist() {
        // Playlists are fetched on IO and copied into an ArrayList for newInstance. Any earlier
        // sheet is dismissed before the new one is shown with this fragment as its listener.
        lifecycleScope.launch(Dispatchers.IO) {
            val list = videoViewModel.fetchPlayLists()
            val playLists = ArrayList<Playlist>()
            playLists.addAll(list)
            withContext(Dispatchers.Main) {
                addToPlaylistDialog?.dismiss()
                addToPlaylistDialog = PlaylistListSheet.newInstance(playLists)
                addToPlaylistDialog?.setListener(this@ToggleFragment)
                addToPlaylistDialog?.show(parentFragmentManager, "AddToPlayListDialog")
            }
        }
    }

    private fun navigateUp() {
        // Delegates to the activity's back handling.
        requireActivity().onBackPressed()
    }

    fun onBackClicked() {
        // Public entry point, used by the top bar and by both tab switches.
        handleBack()
    }

    /**
     * Back first leaves selection mode. Only a page already in its normal state pops
     * parentFragmentManager's back stack. With a null name and POP_BACK_STACK_INCLUSIVE, that pops
     * every entry.
     */
    private fun handleBack() {
        when (tabIndex) {
            0 -> {
                (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? RecentVideoFragment)?.let { fragment ->
                    if (fragment.isBackable()) {
                        parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } else {
                        fragment.resetSelection()
                    }
                }
            }
            1 -> {
                if (folderTag.isEmpty()) {
                    (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? FolderFragment)?.let { fragment ->
                        if (fragment.isNormalMode()) {
                            parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        } else {
                            fragment.resetSelectionMode()
                        }
                    }
                } else {
                    (parentFragmentManager.findFragmentByTag(folderTag) as? RecentVideoFragment)?.let { fragment ->
                        if (fragment.isBackable()) {
                            // Closing an open folder re-enables activity back, hides the support
                            // action bar, pops the stack and clears folderTag. Later actions then
                            // target the folder list page again.
                            if (requireActivity() is OnUpdateUIListener) {
                                (requireActivity() as OnUpdateUIListener).setBackEnabled(true)
                            }
                            (activity as? AppCompatActivity)?.supportActionBar?.hide()
                            parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            folderTag = ""
                        } else {
                            fragment.resetSelection()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    private fun showSortDialog() {
        // Uses the same sort-function choice as loadVideoList, so an open folder edits the video
        // sort.
        var sortFunction = tabIndex
        if (folderTag.isNotEmpty() && tabIndex == 1) {
            sortFunction = 0
        }
        DialogHelper.showSortDialog(
            parentFragmentManager,
            sortFunction,
            (if (sortFunction == 0) primarySort else secondarySort).first,
            (if (sortFunction == 0) primarySort else secondarySort).second,
            object : OnResultListener<Pair<String, Boolean>> {
                override fun onResult(result: Pair<String, Boolean>) {
                    libraryViewModel.saveGridMode(true)
                    // The choice is persisted with the same two flags used to read it back, and
                    // the icon updates at once without waiting for a reload.
                    libraryViewModel.saveSortOption(
                        result.first,
                        result.second,
                        sortFunction == 1,
                        sortFunction == 3
                    )
                    updateSortIcon(result.first, result.second)
                }
            })
    }
    private fun refreshLibrary() {
        // Reloads the stored sort options in the settings view model.
        libraryViewModel.loadSortOptions()
    }

    /**
     * Shares a copy of videoList. An empty videoList shares nothing, and folderList is never used
     * here.
     */
    fun shareSelected() {
        if (libraryViewModel.videoList.isNotEmpty()) {
            val videos = ArrayList<VideoItem>()
            videos.addAll(libraryViewModel.videoList)
            ShareUtils.shareVideos(requireContext(), videos)
        }
    }

    private fun setPrimarySort(sort: Pair<String, Boolean>) {
        primarySort = sort
    }

    private fun setSecondarySort(sort: Pair<String, Boolean>) {
        secondarySort = sort
    }

    /**
     * tabIndex 1 always calls openSelected on the folder page, whether or not a folder is open.
     */
    fun onPlayOrOpen() {
        when (tabIndex) {
            0 -> {
                (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? RecentVideoFragment)?.selectAll()
            }
            1 -> {
                (pagerAdapter?.getFragment(binding().viewPager.currentItem) as? FolderFragment)?.openSelected()
            }
            else -> {
            }
        }
    }

    /**
     * For tab 0, and for tab 1 with a folder open, the sheet opens directly. For the folder list,
     * the selected folders go to videoViewModel.addToPlaylist first, and its addToPlayList
     * observer opens the sheet. In tab 1, folderList is checked before videoList.
     */
    private fun loadSelectedVideos() {
        if (tabIndex == 0 && libraryViewModel.videoList.isNotEmpty()) {
            addSelectedToPlaylist()
        } else if (tabIndex == 1 && libraryViewModel.folderList.isNotEmpty()) {
            val videos = ArrayList<VideoItem>()
            videos.addAll(libraryViewModel.folderList)
            videoViewModel.addToPlaylist(videos)
        } else if (tabIndex == 1 && libraryViewModel.videoList.isNotEmpty()) {
            addSelectedToPlaylist()
        }
    }
}
