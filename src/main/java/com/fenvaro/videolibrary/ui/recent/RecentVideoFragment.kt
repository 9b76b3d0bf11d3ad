/*
 * Shows a list of videos whose source is picked by the function argument: a folder's videos for 1,
 * search results for 2 and 5, one playlist for 6, the recent list for 7, and all videos when key
 * is empty. Two activity-scoped view models feed it. VideoViewModel, stored under key, supplies
 * the lists and operation results through LiveData. SettingsViewModel holds the selection, sort,
 * layout mode, progress flags and pending rename state. Each list goes into VideoAdapter, with ad
 * rows inserted when showAd is set, and a posted task may scroll back to the top; deletes, renames
 * and moves into the vault go through MediaFileManager, and system confirmations return to
 * onActivityResult under 1113, 1114 or 1115.
 */
package com.fenvaro.videolibrary.ui.recent

import ads.AdManager
import ads.AdView2
import android.app.Activity
import android.app.PendingIntent
import android.net.Uri
import android.app.RecoverableSecurityException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Environment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import animator.ItemAnimator
import base.BaseFragment
import model.MediaFileInfo
import callback.MediaCallback
import callback.ProgressListener
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import app.binding.FastScrollListBinding
import app.binding.ProgressBinding
import app.playlist.ui.VideoActionsSheet
import app.video.ui.ResultCallback
import app.video.ui.VideoActionListener
import helper.FragmentHelper
import helper.DialogHelper
import listener.OnResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import library.R
import constant.ConflictStrategy
import constant.MediaType
import model.Playlist
import model.VideoItem
import app.media.PermissionHelper
import player.PlaybackParams
import resource.ResourceUtil
import app.media.MediaFileManager
import storage.StorageAccessHelper
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import com.google.android.material.transition.MaterialContainerTransform
import utils.AdListHelper
import app.util.FileSizeFormatter
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import java.io.File

class RecentVideoFragment : BaseFragment() {
    /**
     * The video last handed to moveToVault; it is saved across recreation and moved again when a
     * result with code 10055 arrives.
     */
    private var encryptedVideo: VideoItem? = null
    /**
     * The video of the pending rename; with renameTitle it lets the 1113 result repeat the rename
     * and lets onDeleteError's success branch update the player.
     */
    private var renameVideo: VideoItem? = null
    /**
     * The progress dialog of a vault copy; null while none is shown, which showProgressDialog uses
     * to choose between building and updating it.
     */
    internal var progressDialog: AlertDialog? = null
    /**
     * Set each time showProgressDialog builds a dialog; the update branch reads it only while
     * progressDialog is non-null, so it is set by then.
     */
    private lateinit var mProgressBinding: ProgressBinding
    internal var topBarView: TopBarView? = null
    /**
     * Selects the data source and behaviour, as setupViewModels shows; read from the arguments in
     * onCreate, 0 when absent.
     */
    internal var function: Int = 0
    /**
     * Checked in onHiddenChanged before the action bar's animation and home-up are turned off.
     */
    private var actionBarHidden = false
    /**
     * Copy of the last selecting flag given to updateToolbarUi; the scroll listener keeps
     * pull-to-refresh off while it is true.
     */
    private var selectMode = false
    /**
     * Visible window height from the previous layout pass; 0 until the first pass records one.
     */
    private var lastWindowHeight = 0
    /**
     * Set by updateKeyboardState; onItemClick reads it to leave audio mode before playing.
     */
    private var keyboardVisible = false
    internal var playlist: Playlist? = null
    private var handler: Handler? = null
    internal lateinit var mVideoStoreViewModel: VideoViewModel
    internal lateinit var mVideoLibraryViewModel: SettingsViewModel
    internal lateinit var mVideoAdapter: VideoAdapter
    internal lateinit var mBinding: FastScrollListBinding
    /**
     * Taken once at construction; when null, taps in normal mode start no playback and playAll
     * does nothing.
     */
    internal val adHelper: AdView2? = AdManager.getProvider()?.getAdManager()
    /**
     * Sort field and order flag passed to every list request; replaced when a sort LiveData emits,
     * through onFirstLoad or onSearchSorted.
     */
    private var sortOption: Pair<String, Boolean> = Pair("date_modified", false)

    /**
     * Videos of the current delete, kept until the 1114 result and saved in the instance state so
     * that result still finds them after recreation.
     */
    internal val deleteList = ArrayList<VideoItem>()
    /**
     * The video being moved into the vault; the removal of its original is confirmed under 1115.
     */
    private val encryptedList = ArrayList<VideoItem>()
    /**
     * Only saved to and restored from the instance state.
     */
    private val decryptList = ArrayList<VideoItem>()

    /**
     * Path of the vault copy set on encryptVideo's success; used with encryptedList when the
     * original is removed or the 1115 result arrives.
     */
    internal var encryptedPath = ""
    private var renameTitle = ""

    /**
     * Folder path for function 1, playlist id for 6 and the search text for 2 and 5; search()
     * replaces it.
     */
    private var key = ""
    /**
     * False while rows are being selected; taps then change the selection instead of playing.
     */
    private var normalMode = true
    /**
     * Videos preselected in function 5, taken from the playlist_list_key argument.
     */
    private val playlistIds: MutableList<VideoItem> = ArrayList()
    /**
     * When true, lists are submitted through AdListHelper.insertAds, and positions and lists are
     * mapped back before playing or counting.
     */
    internal var showAd = true

    /**
     * Results of a rename whose entries are not all done; written to the instance state under
     * mFileBeans, even when empty.
     */
    internal val fileBeans: MutableList<MediaFileInfo> = ArrayList()

    /**
     * Registered at construction, as the Activity Result API requires before the fragment is
     * created; its callback only logs the result code.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        Log.d(TAG, "onClick: result.resultCode=" + result.resultCode)
    }

    private var fragmentHelper = FragmentHelper.create(this)

    /**
     * Receives the adapter's row events: tap, long press and the more button.
     */
    private val adapterListener = object : VideoAdapter.OnItemClickListener {
        override fun onItemClick(video: VideoItem, position: Int) {
            // Normal mode outside function 5 plays the tapped video; otherwise the tap belongs to
            // the selection.
            if (function != 5 && normalMode) {
                val videoUtil = VideoPlayerManager.getInstance(requireContext().applicationContext)
                // If the tapped video is already in the floating window or the audio player, it is
                // resumed there and no new playback starts.
                if (videoUtil.isFloatingPlaying() || videoUtil.isAudioPlaying()) {
                    val playVideo = videoUtil.getCurrentVideo()
                    if (playVideo != null && playVideo.getId() == video.getId()) {
                        if (!videoUtil.isPlaying()) {
                            if (videoUtil.isAudioPlaying()) {
                                // Audio playback is resumed through this broadcast rather than
                                // through the manager.
                                requireContext().sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME"))
                            } else {
                                videoUtil.resume()
                            }
                        }
                        return
                    }
                }
                // With no ad manager, nothing is played.
                val manager = adHelper
                if (manager != null) {
                    // Leaves audio mode first when function is 2 or 5 and the keyboard is up.
                    if ((function == 2 || function == 5) && keyboardVisible) {
                        videoUtil.setAudioMode(false)
                        requireActivity().sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
                    }
                    // The last play time is recorded before playback starts.
                    videoUtil.setLastPlayTime(video, System.currentTimeMillis())
                    manager.showAd(requireContext(), video)
                    val builder = PlaybackParams.Builder()
                    // Ad rows are taken out and the adapter position is mapped with
                    // getRealPosition, so the index points into the list the player receives.
                    val videoList: List<VideoItem> = if (showAd) {
                        AdListHelper.removeAds(mVideoAdapter.currentList)
                    } else {
                        mVideoAdapter.currentList
                    }
                    val index = if (showAd) AdListHelper.getRealPosition(position) else position
                    val playListData = builder.setVideoList(videoList).setPosition(index)
                        .setPrivate(video.getIsPrivateVideo())
                        .setRequestCode(if (function == 3) 9000 else 12306)
                        .build()
                    manager.play(requireContext(), playListData)
                }
            } else if (!normalMode || function == 5) {
                // A tap while selecting (or in the picker) has toggled the row in the adapter: the
                // selection follows for the listed rows and keeps those a search has hidden.
                mVideoLibraryViewModel.videoList.removeAll { picked -> mVideoAdapter.currentList.any { it.videoId == picked.videoId } }
                // Example: selection [A, B] with A hidden by a search, adapter list [B, C],
                // selectedIds {C}. B is removed and C added, leaving [A, C] and a count of 2.
                mVideoLibraryViewModel.videoList.addAll(mVideoAdapter.currentList.filter { it.videoId in mVideoAdapter.selectedIds })
                onVideoCountChanged(mVideoLibraryViewModel.videoList.size)
            }
        }

        override fun onItemLongClick(view: View, video: VideoItem, position: Int) {
            // The view model hears of every long press, including those in functions 5 and 7.
            mVideoStoreViewModel.onVideoLongClick(video)
            // A long press selects the row, starting the selection, as the playlists list does;
            // the picker is always selecting, and Recent (7) has no bars for a selection.
            if (function == 5 || function == 7) return
            if (normalMode) {
                normalMode = false
                mVideoAdapter.setSelectMode("un_select_mode")
            }
            // add returns false for an id already selected, so the row is redrawn only when its
            // state changes; onItemClick then brings the view model's selection in line.
            if (mVideoAdapter.selectedIds.add(video.videoId)) mVideoAdapter.notifyItemChanged(position)
            onItemClick(video, position)
        }

        override fun onMoreClick(video: VideoItem, position: Int) {
            // The per-video actions: play, playlists, vault, rename, cast, share, info.
            val sheet = VideoActionsSheet.FACTORY.newInstance(video, function)
            // VideoActionListener receives this fragment, the video and its adapter position.
            sheet.setListener(VideoActionListener(this@RecentVideoFragment, video, position))
            sheet.show(parentFragmentManager, VideoActionsSheet.FACTORY.tag)
        }
    }

    /**
     * Kept as one instance so that onDestroyView removes the same listener addLayoutListener
     * added.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateKeyboardState() }

    /**
     * Kept as one instance so that removeCallbacks in the schedule methods and in onDestroyView
     * finds the pending post.
     */
    private val scrollTopTask = Runnable { scrollTopIfNeeded() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        this.mBinding = FastScrollListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Main-looper handler for scroll tasks, kept while the view comes and goes. Its pending
        // scroll is removed in onDestroyView; it is cleared in onDestroy, after which the
        // null-safe calls drop any further posts.
        handler = Handler(Looper.getMainLooper())
        val transitionInflater = TransitionInflater.from(
            requireContext()
        )
        this.enterTransition = transitionInflater.inflateTransition(R.transition.transition_enter)
        this.exitTransition = transitionInflater.inflateTransition(R.transition.transition_exit)
        this.sharedElementEnterTransition = MaterialContainerTransform()
        // Arguments written by newInstance; missing keys fall back to an empty key, function 0, no
        // preselection, ads on and no playlist.
        val args = arguments
        if (args != null) {
            this.key = args.getString("key", "")
            this.function = args.getInt("function", 0)
            val ids = args.getParcelableArrayList<VideoItem>("playlist_list_key") ?: ArrayList()
            this.playlistIds.clear()
            this.playlistIds.addAll(ids)
            this.showAd = args.getBoolean("show_ad", true)
            this.playlist = args.getParcelable("playlist")
        }

        // Restores the pending operation state saved by onSaveInstanceState; each list is restored
        // only when present and non-empty, matching the save side, which omits empty ones.
        if (savedInstanceState != null) {
            var list: ArrayList<VideoItem>
            val deleteList = savedInstanceState.getParcelableArrayList<VideoItem>("delete_list")
            if (deleteList != null && !deleteList.isEmpty()) {
                list = this.deleteList
                list.clear()
                list.addAll(deleteList)
            }

            val encryptedList = savedInstanceState.getParcelableArrayList<VideoItem>("encrypted_list")
            if (encryptedList != null && !encryptedList.isEmpty()) {
                list = this.encryptedList
                list.clear()
                list.addAll(encryptedList)
            }

            val decryptList = savedInstanceState.getParcelableArrayList<VideoItem>("decrypt_list")
            if (decryptList != null && !decryptList.isEmpty()) {
                list = this.decryptList
                list.clear()
                list.addAll(decryptList)
            }

            val video = savedInstanceState.getParcelable<VideoItem>("rename_video")
            if (video != null) {
                renameVideo = video
            }

            // An absent title restores as empty, since onSaveInstanceState skips an empty one.
            renameTitle = savedInstanceState.getString("rename_title", "")
            encryptedVideo = savedInstanceState.getParcelable("encrypted_video")

            // The saved file results are handled off the main thread by RestoreFileBeans.
            lifecycleScope.launch(Dispatchers.IO) { RestoreFileBeans(savedInstanceState, this@RecentVideoFragment)() }

            try {
                // Observed with the fragment's own lifecycle, as no view exists yet in onCreate;
                // any exception here is only printed.
                ViewModelProvider(requireActivity(), SettingsViewModelFactory(requireActivity().application))[SettingsViewModel::class.java]
                    .restoredVideos.observe(this) { videos: List<VideoItem> ->
                        this.onRestoredVideos(videos)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        var show: Boolean
        // Becoming visible restores the library title. When hidden, function 1 shows the action
        // bar again, and functions 2 and 5 turn off its animation and home-up while
        // actionBarHidden is false.
        if (!hidden) {
            this.refreshTitle(true)
        } else if (this.function == 1) {
            (activity as? AppCompatActivity)?.supportActionBar?.show()
            this.refreshTitle(true)
        } else {
            val actionBar = (activity as? AppCompatActivity)?.supportActionBar
            if (actionBar != null) {
                show = this.function == 2 || this.function == 5
                if (!this.actionBarHidden && show) {
                    actionBar.setShowHideAnimationEnabled(false)
                    actionBar.setDisplayHomeAsUpEnabled(false)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated: ")
        this.setHasOptionsMenu(true)
        StorageAccessHelper.initialize(requireContext())
        this.refreshTitle(false)
        this.updateActionBar()
        this.registerBackCallback()
        this.addLayoutListener()
        // initRecyclerView creates mVideoAdapter, which collectPlaybackPosition and
        // onVideoCountChanged read, so it must come before them.
        this.initRecyclerView()
        this.topBarView = requireActivity().findViewById<TopBarView>(R.id.top_bar_view)
        this.collectPlaybackPosition()
        this.restoreSearchState()
        this.onVideoCountChanged()
        // Reads the lateinit mVideoLibraryViewModel, so setupViewModels must already have run; the
        // selection shared in the activity's SettingsViewModel starts empty for this view.
        this.mVideoLibraryViewModel.videoList.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Empty lists and an empty title are left out, and onCreate restores only what is present.
        super.onSaveInstanceState(outState)
        if (!deleteList.isEmpty()) {
            outState.putParcelableArrayList("delete_list", deleteList)
        }

        if (!encryptedList.isEmpty()) {
            outState.putParcelableArrayList("encrypted_list", encryptedList)
        }

        if (!decryptList.isEmpty()) {
            outState.putParcelableArrayList("decrypt_list", decryptList)
        }

        if (!TextUtils.isEmpty(renameTitle)) {
            outState.putString("rename_title", renameTitle)
        }

        val video = renameVideo
        if (video != null) {
            outState.putParcelable("rename_video", video)
        }

        val encrypted = encryptedVideo
        if (encrypted != null) {
            outState.putParcelable("encrypted_video", encrypted)
        }

        // The cast holds because fileBeans is created as an ArrayList.
        outState.putParcelableArrayList("mFileBeans", fileBeans as ArrayList<out Parcelable>)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler = null
        // The flag sits in the activity-scoped SettingsViewModel and outlives this fragment, so it
        // is cleared along with the dialog.
        mVideoLibraryViewModel.isProgressShowing = false
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout listener sits on the activity's decor view, which outlives this view, so it
        // is removed here; the pending scroll task, which reads mBinding, is removed too.
        val window = requireActivity().window
        if (window != null) {
            val vto = window.decorView.viewTreeObserver
            vto?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        handler?.removeCallbacks(scrollTopTask)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Home and the action_back item both go to onBackNavigation; search opens SearchActivity;
        // other items go to the superclass.
        if (itemId != android.R.id.home && itemId != R.id.action_back) {
            if (itemId == R.id.action_search) {
                openSearch()
                return true
            }
            return super.onOptionsItemSelected(item)
        }
        onBackNavigation()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the grant results to PermissionHelper along with this fragment.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        setupViewModels()
    }

    /** Reads the recent list (function 7) again; the observers set up with the view stay. */
    fun reload() {
        mVideoStoreViewModel.loadRecentVideos(50)
    }

    private fun setupViewModels() {
        // VideoViewModel is stored in the activity under key, so fragments with the same key share
        // one instance and its LiveData.
        this.mVideoStoreViewModel = ViewModelProvider(
            requireActivity(), VideoViewModelFactory(
                requireActivity().application
            )
        )[key, VideoViewModel::class.java]
        // SettingsViewModel uses the default key in the activity, the same one onCreate looks up,
        // so the selection and flags are shared by the activity's fragments.
        this.mVideoLibraryViewModel = ViewModelProvider(
            requireActivity(), SettingsViewModelFactory(
                requireActivity().application
            )
        )[SettingsViewModel::class.java]
        // A new view starts with scroll-to-top on; the first scroll state change turns it off.
        this.mVideoLibraryViewModel.isScrollToTop = true

        // A non-empty key picks the source from function, and functions without a branch here load
        // nothing. An empty key observes all videos, and onVideosUpdatedForFunction handles the
        // rest.
        if (!TextUtils.isEmpty(this.key)) {
            when (this.function) {
                1 -> {
                    mVideoStoreViewModel.loadVideosInFolder(
                        key, sortOption, false
                    )
                    mVideoStoreViewModel.videosInFolder
                        .observe(viewLifecycleOwner) { videos: List<VideoItem> -> onFolderVideosLoaded(videos) }
                }

                2, 5 -> {
                    loadVideos()
                }

                6 -> {
                    // key must be a numeric playlist id here; toLong throws NumberFormatException
                    // otherwise.
                    mVideoStoreViewModel.loadVideoListByPlayList(key.toLong())
                    mVideoStoreViewModel.videoListByPlayList
                        .observe(viewLifecycleOwner) { videos: List<VideoItem> -> onVideosLoaded(videos) }
                }

                7 ->
                    run {
                        // The recent list is fetched with a limit of 50 and observed from a
                        // coroutine on the main dispatcher.
                        CoroutineScope(Dispatchers.Main).launch {
                            mVideoStoreViewModel.loadRecentVideos(50)
                            mVideoStoreViewModel.videoListResult.observe(
                                viewLifecycleOwner
                            ) { videos: List<VideoItem> -> onFilteredVideos(videos) }
                        }
                    }
            }
        } else {
            mVideoStoreViewModel.allVideos
                .observe(viewLifecycleOwner) { videos: List<VideoItem> -> onVideosUpdatedForFunction(videos) }
        }

        // The grid-mode value drives onSortChanged, which attaches the sort observer that triggers
        // reloads.
        mVideoLibraryViewModel.isGridModeLiveData
            .observe(viewLifecycleOwner) { b: Boolean -> onSortChanged(b) }

        // Rename outcomes: a null value means success, and an exception may ask for access; see
        // onDeleteError.
        mVideoStoreViewModel.renameError
            .observe(viewLifecycleOwner) { e: Exception? -> onDeleteError(e) }

        // A PendingIntent posted by deleteSelected asks the user to confirm under 1114; a null
        // value reports success.
        mVideoStoreViewModel.deleteRequest
            .observe(viewLifecycleOwner) { o: Any? -> onRecoverableDelete(o) }

        mVideoLibraryViewModel.loadingLiveData
            .observe(viewLifecycleOwner) { i: Int? -> onLayoutModeChanged(i) }

        // The value is unwrapped with !!, so a null progress throws.
        mVideoLibraryViewModel.progress
            .observe(viewLifecycleOwner) { i: Int? -> onProgressChanged(i!!) }

        // A PendingIntent posted by deleteOriginal asks to confirm the removal of the original
        // under 1115.
        mVideoStoreViewModel.encryptRequest
            .observe(viewLifecycleOwner) { o: Any? -> onRecoverableRename(o) }

        mVideoStoreViewModel.deleteDone
            .observe(viewLifecycleOwner) { unit: Unit -> onDeleteDone(unit) }

        // The move into the vault and the rows' update run while this is observed.
        mVideoStoreViewModel.encryptedDelete.observe(viewLifecycleOwner) { }
        mVideoStoreViewModel.scanVideo.observe(viewLifecycleOwner) { }

        // Result of adding to a playlist; onDeleteResult shows it only while
        // SettingsViewModel.isLoading is set.
        mVideoStoreViewModel.addVideoToPlayList
            .observe(viewLifecycleOwner) { result: Pair<String, Int> -> onDeleteResult(result) }
    }

    private fun updateActionBar() {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        if (actionBar != null) {
            // The action bar is shown only for function 0.
            if (this.function != 0) {
                actionBar.hide()
            } else {
                actionBar.show()
            }
        }
    }

    private fun registerBackCallback() {
        // The callback intercepts back only for functions 1 and 3 and is bound to the view
        // lifecycle, so it goes away with the view.
        val enabled = function == 1 || function == 3
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner, object : OnBackPressedCallback(enabled) {
                override fun handleOnBackPressed() {
                    if (normalMode) {
                        this@RecentVideoFragment.refreshTitle(true)
                        // With more than one entry, the whole back stack is popped (null name,
                        // inclusive); with one or none, the activity finishes.
                        if (this@RecentVideoFragment.parentFragmentManager.backStackEntryCount > 1) {
                            this@RecentVideoFragment.parentFragmentManager.popBackStack(
                                null, FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        } else {
                            this@RecentVideoFragment.requireActivity().finish()
                        }
                    } else {
                        // While selecting, back ends the selection instead of navigating.
                        exitSelectMode()
                    }
                }
            })
    }

    private fun addLayoutListener() {
        val window = requireActivity().window
        if (window != null) {
            val vto = window.decorView.viewTreeObserver
            vto?.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    // Detects the soft keyboard by comparing the visible window height between layouts
    private fun updateKeyboardState() {
        val window = requireActivity().window
        if (window != null) {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val height = rect.height()
            val lastHeight = lastWindowHeight
            // The first pass only records a height to compare with.
            if (lastHeight == 0) {
                lastWindowHeight = height
                return
            }
            if (lastHeight == height) {
                return
            }
            // A drop of more than 200 px in the visible height counts as the keyboard opening, and
            // a rise of more than 200 px as it closing. For example, 1800 to 1100 is a drop of
            // 700, so keyboardVisible becomes true. Smaller changes keep the old height as the
            // reference.
            if (lastHeight - height > 200) {
                lastWindowHeight = height
                keyboardVisible = true
                return
            }
            if (height - lastHeight > 200) {
                lastWindowHeight = height
                keyboardVisible = false
            }
        }
    }

    private fun initRecyclerView() {
        // Starts as a two-column grid; onLayoutModeChanged swaps the layout manager when the saved
        // mode differs.
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.itemAnimator = ItemAnimator(OvershootInterpolator(1f))
        val layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        // VideoSpanSizeLookup gets this fragment to decide each row's span.
        layoutManager.setSpanSizeLookup(VideoSpanSizeLookup(this))
        mBinding.recyclerView.layoutManager = layoutManager

        mVideoAdapter = VideoAdapter(requireActivity())

        // Function 6 uses smaller thumbnails, 60 by 40.
        if (this.function == 6) {
            mVideoAdapter.setThumbnailSize(60f, 40f)
        }

        mBinding.recyclerView.adapter = this.mVideoAdapter

        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll turns off the automatic return to the top for later list updates.
                mVideoLibraryViewModel.isScrollToTop = false
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is allowed only at the top of the list and outside selection;
                // canScrollVertically(-1) is false at the top.
                if ((activity != null) && (requireActivity() is OnUpdateUIListener)) {
                    (requireActivity() as OnUpdateUIListener).setRefreshEnabled(!selectMode && !recyclerView.canScrollVertically(-1))
                }
                // Only real movement, dy not 0, is reported to the host activity.
                if (dy != 0 && activity != null && requireActivity() is OnUpdateUIListener) {
                    (requireActivity() as OnUpdateUIListener).onListScrolled()
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        this.mVideoAdapter.setOnItemClickListener(this.adapterListener)

        // Function 5 starts in selection mode with the preselected videos marked.
        if (this.function == 5) {
            mVideoAdapter.setSelectMode("un_select_mode")
            mVideoAdapter.setSelectedVideos(playlistIds)
        }
    }

    private fun onBackNavigation() {
        // With a key, the activity handles back as usual; without one, it finishes.
        if (!TextUtils.isEmpty(key)) {
            requireActivity().onBackPressed()
        } else {
            requireActivity().finish()
        }
    }

    private fun collectPlaybackPosition() {
        // The adapter's layout mode is read on the IO dispatcher, and UpdateLayoutIcon applies it
        // on the main one.
        lifecycleScope.launch(Dispatchers.IO) {
            val layoutMode = getLayoutMode()
            withContext(Dispatchers.Main) {
                UpdateLayoutIcon(layoutMode, this@RecentVideoFragment)()
            }
        }
    }

    private fun restoreSearchState() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The stored sort preference is read on IO, passing whether function is 3;
            // ApplySortOrder applies it on the main thread.
            val sort = mVideoLibraryViewModel.getSortByPreference(false, this@RecentVideoFragment.function == 3)
            withContext(Dispatchers.Main) {
                ApplySortOrder(sort, this@RecentVideoFragment)()
            }
        }
    }

    /**
     * Counts the videos and sums their getSize values. For example, two videos of 1000 and 2500
     * give a count of 2 and a total of 3500 for FileSizeFormatter; the string resource combines
     * both.
     */
    internal fun buildVideoInfo(videos: List<VideoItem>): String {
        val count = videos.size
        var totalSize = 0L
        for (video in videos) {
            totalSize += video.getSize()
        }
        val sizeText = FileSizeFormatter.formatSize(totalSize)
        return getString(R.string.video_count_size, count, sizeText)
    }

    private fun renameVideoFile(b: VideoItem?, s: String?, i: Int) {
        // The pending position, video and title are stored before the rename, and even when b is
        // null. This lets the 1113 result retry the same rename after the user grants access.
        this.mVideoLibraryViewModel.pendingPosition = i
        this.mVideoLibraryViewModel.pendingVideo = b
        this.mVideoLibraryViewModel.pendingTitle = s
        if (b != null) {
            MediaFileManager.renameFile(
                this,
                MediaType.VIDEO,
                b.getId(),
                b.getPath(),
                s,
                object : MediaCallback {
                    override fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent?, list: List<MediaFileInfo>?) {
                        // On Q and up, a RecoverableSecurityException carries a user action that
                        // can grant access. It is asked for under 1113, whose RESULT_OK retries
                        // this rename. Any other error only shows a toast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (e is RecoverableSecurityException) {
                                try {
                                    val intentSender = e.userAction.actionIntent.intentSender
                                    startIntentSenderForResult(intentSender, 1113, null, 0, 0, 0, null)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            } else {
                                Toast.makeText(
                                    requireContext(), R.string.operation_failed, Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                requireContext(), R.string.operation_failed, Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>) {
                        Toast.makeText(
                            requireContext(), R.string.operation_failed, Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>) {
                        Toast.makeText(requireContext(), R.string.toast_success, Toast.LENGTH_SHORT)
                            .show()
                        // Each returned entry updates the store, the row at i and the player's
                        // title. An entry that is not done replaces fileBeans with the whole list,
                        // so the list survives recreation.
                        for (info in list) {
                            if (!info.isDone) {
                                fileBeans.clear()
                                fileBeans.addAll(list)
                            }
                            mVideoStoreViewModel.updateVideoInfo(
                                b.getId(), info.title.orEmpty(), info.displayName.orEmpty(), info.path.orEmpty()
                            )
                            mVideoAdapter.notifyItemChanged(i)
                            VideoPlayerManager.getInstance(requireActivity().applicationContext).renameVideo(b, info.title.orEmpty())
                        }
                    }
                })
        }
    }

    fun openSearch() {
        // Search starts with an empty query, function 2 and no preselection.
        SearchActivity.factory.startSearch(requireContext(), "", 2, "", ArrayList<VideoItem>())
    }

    fun refreshVideos() {
        mVideoStoreViewModel.requestScanVideos()
    }

    fun exitSelectMode() {
        this.normalMode = true
        // Function 5 stays in selection mode and keeps its selection; other functions return the
        // adapter to no_select_mode.
        if (this.function != 5) {
            this.mVideoAdapter.setSelectMode("no_select_mode")
            // Leaving the selection empties it, or the bars would still act on it.
            mVideoLibraryViewModel.videoList.clear()
        }
        // The hosts get refresh enabled, normal true, selecting false and an empty title.
        this.updateToolbarUi(this.normalMode, true, !this.normalMode, "")
        this.onVideoCountChanged()
    }

    /** The search screen's query: the videos whose title holds it; an empty one shows the picker all videos. */
    fun search(keyword: String, function: Int) {
        // The parameter function shadows the field and only picks the branch; loadVideos uses the
        // field.
        key = keyword
        if (keyword.isEmpty() && function == 5) mVideoStoreViewModel.requestAllVideos(sortOption, false) else loadVideos()
    }

    /** The Recent screen's clear: the history of played videos is emptied, and the list with it. */
    fun clearVideoSelection() = mVideoStoreViewModel.clearVideoList()

    /** Back may leave the list: no selection is going on. */
    fun isBackable() = normalMode

    /**
     * Same as exitSelectMode, under the name the host calls.
     */
    fun resetSelection() = exitSelectMode()

    /** Every video of the list becomes selected, as the host's select-all asks. */
    fun selectAll() {
        this.normalMode = false
        mVideoAdapter.setSelectMode("un_select_mode")
        // The adapter receives the list with its ad rows, while the shared selection gets the list
        // without ads, which is what onVideoCountChanged compares with.
        mVideoAdapter.setSelectedVideos(mVideoAdapter.currentList)
        mVideoLibraryViewModel.videoList.clear()
        mVideoLibraryViewModel.videoList.addAll(AdListHelper.removeAds(mVideoAdapter.currentList))
        this.updateToolbarUi(this.normalMode, true, !this.normalMode, "")
        this.onVideoCountChanged(mVideoLibraryViewModel.videoList.size)
    }

    /** The vault's sort icon: its sort dialog; the choice is stored as the private videos' sort. */
    fun showSortDialog() {
        // One folder's videos (function 1) take the video keys; the dialog's function 1 is the folder list.
        DialogHelper.showSortDialog(parentFragmentManager, if (function == 1) 0 else function, sortOption.first, sortOption.second,
            object : OnResultListener<Pair<String, Boolean>> {
                override fun onResult(result: Pair<String, Boolean>) {
                    // The choice is only saved here; the sort LiveData observed in onSortChanged
                    // then reloads the list with it.
                    mVideoLibraryViewModel.saveSortOption(result.first, result.second, false, function == 3)
                }
            })
    }

    /**
     * 0 is the list layout and 1 the grid, as onLayoutModeChanged reads them.
     */
    fun showListLayout() = mVideoLibraryViewModel.saveViewType(0)

    fun showGridLayout() = mVideoLibraryViewModel.saveViewType(1)

    /** The vault's delete: its files are the app's own, so they go at once, with their rows. */
    fun deleteVideos(videos: List<VideoItem>) {
        // Files are deleted on IO; the store, selection and list are then updated on the main
        // thread, whatever each delete returned.
        lifecycleScope.launch(Dispatchers.IO) {
            videos.forEach { File(it.path ?: "").delete() }
            withContext(Dispatchers.Main) { onVaultChanged(videos) }
        }
    }

    /** The vault's unlock: each selected video goes back to the gallery, then leaves the vault. */
    fun unlockSelected(videos: List<VideoItem> = ArrayList(mVideoLibraryViewModel.videoList)) {
        val app = requireActivity().application
        for (video in videos) {
            // Each video is saved to the public Movies directory under its display name.
            val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), video.displayName ?: "").path
            MediaFileManager.saveToGallery(app, MediaType.VIDEO, video.title ?: "", video.displayName ?: "", video.size,
                video.width, video.height, video.path ?: "", target, null, object : MediaCallback {
                    // Errors and failures leave the vault file in place.
                    override fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent?, list: List<MediaFileInfo>?) {}
                    override fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>) {}
                    override fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>) {
                        // The vault file is deleted only after the gallery copy succeeds; the list
                        // update is posted to the main thread.
                        File(video.path ?: "").delete()
                        MainScope().launch { onVaultChanged(listOf(video)) }
                    }
                })
        }
    }

    /**
     * The store and the shared selection are updated even when the fragment is detached; resetting
     * the UI and reloading need it attached.
     */
    private fun onVaultChanged(videos: List<VideoItem>) {
        mVideoStoreViewModel.deleteVideos(videos)
        mVideoLibraryViewModel.videoList.removeAll(videos.toSet())
        if (isAdded) {
            exitSelectMode()
            mVideoStoreViewModel.requestScanVideos()
            mVideoStoreViewModel.requestAllVideos(sortOption, function == 3)
        }
    }

    /**
     * The selected videos to delete: kept until the system's confirmation comes back (1114). From
     * Android 11 MediaStore answers with that confirmation (deleteRequest); before, the files go at
     * once and the store and the player's queue follow (deleteDone).
     */
    fun deleteSelected(videos: ArrayList<VideoItem>) {
        // deleteList is replaced, not added to, so the 1114 result acts on this call's videos.
        deleteList.clear()
        deleteList.addAll(videos)
        val files = videos.map { MediaFileInfo(it.id, it.path, it.title, it.displayName, Uri.parse(it.uri)) }
        MediaFileManager.deleteVideos(requireContext().applicationContext, MediaType.VIDEO, files, object : MediaCallback {
            override fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent?, list: List<MediaFileInfo>?) {
                // A PendingIntent means the system must confirm; it goes to deleteRequest and so
                // to onRecoverableDelete. Without one, the error counts as a failure.
                if (intent != null) mVideoStoreViewModel.deleteRequest.postValue(intent) else onFailed(type, list.orEmpty())
            }

            override fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>) {
                MainScope().launch { Toast.makeText(requireContext(), R.string.delete_fail, Toast.LENGTH_SHORT).show() }
            }

            override fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>) {
                MainScope().launch {
                    // The removed videos leave the player's queue before they leave the store;
                    // deleteDone then runs onDeleteDone.
                    playVideoList(deleteList)
                    mVideoStoreViewModel.deleteVideos(deleteList)
                    mVideoStoreViewModel.deleteDone.value = Unit
                }
            }
        })
    }

    /**
     * selecting is also stored as selectMode for the scroll listener. The action bar shows only
     * when selecting is false and function is 0.
     */
    private fun updateToolbarUi(refreshEnabled: Boolean, normal: Boolean, selecting: Boolean, title: String) {
        if ((activity != null) && (requireActivity() is OnUpdateUIListener)) {
            selectMode = selecting
            (requireActivity() as OnUpdateUIListener).setRefreshEnabled(refreshEnabled)
            (requireActivity() as OnUpdateUIListener).onSelectModeChanged(normal, selecting, title)
        }

        // A parent fragment that is a listener gets the same update as the activity.
        if ((parentFragment != null) && (requireParentFragment() is OnUpdateUIListener)) {
            selectMode = selecting
            (requireParentFragment() as OnUpdateUIListener).setRefreshEnabled(refreshEnabled)
            (requireParentFragment() as OnUpdateUIListener).onSelectModeChanged(normal, selecting, title)
        }

        val activity = this.activity as? AppCompatActivity
        if (activity != null) {
            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                if (!selecting && this.function == 0) {
                    actionBar.show()
                } else {
                    actionBar.hide()
                }
            }
        }
    }

    internal fun updateVideoList(videos: List<VideoItem>) {
        val list: MutableList<VideoItem> = ArrayList()
        // list is filled only for function 5; function 2 empties the adapter; for the other
        // functions only the empty views and the search key are refreshed.
        if (function == 5) {
            list.addAll(videos)
            val videoList =
                if (this.showAd) AdListHelper.insertAds(list) else list
            mVideoAdapter.submitList(videoList) { this.scheduleScrollTopForList(list) }
        } else if (this.function == 2) {
            this.mVideoAdapter.submitList(ArrayList())
        }

        // The empty views show only for function 5 with no videos.
        mBinding.layoutVideoEmpty.visibility =
            if (this.function == 5 && list.isEmpty()) View.VISIBLE else View.GONE
        mBinding.tvSearchEmpty.visibility =
            if (this.function == 5 && list.isEmpty()) View.VISIBLE else View.GONE
        mBinding.tvSearchResult.visibility =
            if (this.function != 2 || list.isEmpty()) View.GONE else View.VISIBLE
        mVideoAdapter.setSearchKey(this.key)
        // The count passed is the size of the shared selection, which survives list refreshes.
        this.onVideoCountChanged(mVideoLibraryViewModel.videoList.size)
    }

    private fun loadVideos() {
        this.mVideoStoreViewModel.requestSearchVideos(
            this.key, this.sortOption, this.function == 3
        )
        // The guard keeps repeated searches from stacking observers on the same LiveData; since
        // the observer is bound to the view lifecycle, a new view attaches its own.
        if (!this.mVideoStoreViewModel.searchVideos.hasObservers()) {
            this.mVideoStoreViewModel.searchVideos.observe(this.viewLifecycleOwner) { list: List<VideoItem> ->
                this.onPlaylistLoaded(list)
            }
        }
    }

    private fun onRestoredVideos(videos: List<VideoItem>) {
        // Restored lists are submitted as they are, without ad rows or scrolling.
        mVideoAdapter.submitList(videos)
    }

    /**
     * Search results for functions 2 and 5, delivered through loadVideos' observer.
     */
    private fun onPlaylistLoaded(videos: List<VideoItem>) {
        val videoList = if (this.showAd) AdListHelper.insertAds(videos) else videos
        mVideoAdapter.submitList(videoList) { scheduleScrollTopForSearch(videos) }
        mBinding.tvSearchResult.visibility = if (this.function == 2 && !videos.isEmpty()) View.VISIBLE else View.GONE
        mBinding.layoutVideoEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        mBinding.tvSearchEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        mVideoAdapter.setSearchKey(this.key)
        this.onVideoCountChanged(mVideoLibraryViewModel.videoList.size)
    }

    /**
     * A folder's videos, for function 1; BuildTitleAndShow builds the header text off the main
     * thread.
     */
    private fun onFolderVideosLoaded(videos: List<VideoItem>) {
        mBinding.layoutVideoEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        val videoList = if (this.showAd) AdListHelper.insertAds(videos) else videos
        this.mVideoAdapter.submitList(videoList) { this.scheduleScrollTopForFolder(videos) }
        lifecycleScope.launch(Dispatchers.IO) { BuildTitleAndShow(this@RecentVideoFragment, videos)() }
        mBinding.tvVideoInfo.visibility = if (videos.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A playlist's videos, for function 6.
     */
    private fun onVideosLoaded(videos: List<VideoItem>) {
        mBinding.layoutVideoEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        val videoList = if (this.showAd) AdListHelper.insertAds(videos) else videos

        this.mVideoAdapter.submitList(videoList) { this.scheduleScrollTopForPlaylist(videos) }
    }

    /**
     * The recent list, for function 7, with its header from BuildTitleAndShowAlt.
     */
    private fun onFilteredVideos(videos: List<VideoItem>) {
        mBinding.layoutVideoEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        val videoList = if (this.showAd) AdListHelper.insertAds(videos) else videos

        this.mVideoAdapter.submitList(videoList) { this.scheduleScrollTopForFilter(videos) }
        lifecycleScope.launch(Dispatchers.IO) { BuildTitleAndShowAlt(this@RecentVideoFragment, videos)() }
        mBinding.tvVideoInfo.visibility = if (videos.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun onSortChanged(b: Boolean) {
        // Function 3 follows the recent-list sort option. Every other function follows the general
        // one. The observer of the previous grid-mode value goes first, so one stays attached.
        if (this.function == 3) {
            this.mVideoLibraryViewModel.encryptedVideoSortLiveData.removeObservers(viewLifecycleOwner)
            this.mVideoLibraryViewModel.encryptedVideoSortLiveData
                .observe(viewLifecycleOwner) { newOption: Pair<String, Boolean> ->
                    this.onFirstLoad(b, newOption)
                }
        } else {
            this.mVideoLibraryViewModel.videoSortLiveData.removeObservers(viewLifecycleOwner)
            this.mVideoLibraryViewModel.videoSortLiveData
                .observe(viewLifecycleOwner) { newOption: Pair<String, Boolean> ->
                    this.onSearchSorted(b, newOption)
                }
        }
    }

    /**
     * All videos, used when key is empty. Functions 2 and 5 go through updateVideoList; function 3
     * adds the header from UpdateTitleCoroutine; the others only fill the list.
     */
    private fun onVideosUpdatedForFunction(videos: List<VideoItem>) {
        when (function) {
            2, 5 -> {
                updateVideoList(videos)
            }

            3 -> {
                mBinding.layoutVideoEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
                val videoList =
                    if (this.showAd) AdListHelper.insertAds(videos) else videos
                mVideoAdapter.submitList(videoList) { this.scheduleScrollTopForGroup(videos) }
                lifecycleScope.launch(Dispatchers.IO) { UpdateTitleCoroutine(this@RecentVideoFragment, videos.toMutableList())() }
                mBinding.tvVideoInfo.visibility =
                    if (videos.isNotEmpty()) View.VISIBLE else View.GONE
            }

            else -> {
                mBinding.layoutVideoEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
                val videoList =
                    if (this.showAd) AdListHelper.insertAds(videos) else videos
                mVideoAdapter.submitList(videoList) { this.scheduleScrollTopForAll(videos) }
            }
        }
    }

    private fun onFirstLoad(b: Boolean, newOption: Pair<String, Boolean>) {
        // The option is stored whatever the grid-mode value is; the reload happens only when b is
        // true.
        this.sortOption = newOption
        if (b) {
            this.mVideoStoreViewModel.requestAllVideos(
                newOption, this.function == 3
            )
        }
    }

    private fun onSearchSorted(b: Boolean, newOption: Pair<String, Boolean>) {
        sortOption = newOption

        if (b) {
            // With a key, functions 1, 2, 5 and 6 reload their own source, and 6's request takes
            // no sort; other functions only store the option. Without a key, every function but 2
            // reloads all videos.
            if (!TextUtils.isEmpty(key)) {
                when (function) {
                    1 -> {
                        mVideoStoreViewModel.loadVideosInFolder(
                            key, newOption, this@RecentVideoFragment.function == 3
                        )
                    }

                    2, 5 -> {
                        mVideoStoreViewModel.requestSearchVideos(
                            key, newOption, this@RecentVideoFragment.function == 3
                        )
                    }

                    6 -> {
                        mVideoStoreViewModel.loadVideoListByPlayList(key.toLong())
                    }
                }
            } else if (function != 2) {
                mVideoStoreViewModel.requestAllVideos(
                    newOption, this@RecentVideoFragment.function == 3
                )
            }
        }
    }

    /**
     * Handles renameError values. On Q and later, an exception carrying a user action starts it
     * under 1113 so that onActivityResult can repeat the rename; any other exception shows a
     * toast.
     */
    private fun onDeleteError(e: Exception?) {
        if (e != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e is RecoverableSecurityException) {
                    try {
                        val intentSender = e.userAction.actionIntent.intentSender
                        startIntentSenderForResult(intentSender, 1113, null, 0, 0, 0, null)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    Toast.makeText(
                        requireContext(), R.string.operation_failed, Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    requireContext(), R.string.operation_failed, Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // A null value means the rename succeeded; the player's copy of renameVideo takes the
            // new title, and an audio session also gets a broadcast with the name and the video.
            val video = renameVideo
            if (video != null) {
                val videoUtil = VideoPlayerManager.getInstance(requireContext().applicationContext)
                if (videoUtil.isFloatingPlaying()) {
                    videoUtil.renameVideo(video, renameTitle)
                } else if (videoUtil.isAudioPlaying()) {
                    videoUtil.renameVideo(video, renameTitle)
                    requireContext().sendBroadcast(
                        Intent("com.fenvaro.videoconfig.MSG_VIDEO_RENAME")
                            .putExtra("name", renameTitle)
                            .putExtra("video", video)
                    )
                }
                Toast.makeText(requireContext(), getString(R.string.toast_success), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun onRecoverableDelete(request: Any?) {
        if (request != null) {
            // From Android 11, a PendingIntent is started under 1114 and any other value is
            // ignored; earlier versions show the failure toast. A null value reports success and
            // refreshes the hosts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (request is PendingIntent) {
                    try {
                        startIntentSenderForResult(
                            request.intentSender, 1114, null, 0, 0, 0, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Toast.makeText(requireContext(), R.string.delete_fail, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireContext(), R.string.toast_delete, Toast.LENGTH_SHORT).show()
            this.refreshSelectionUi()
        }
    }

    private fun onRecoverableRename(request: Any?) {
        if (request != null) {
            // Same pattern for the removal of a vault move's original, under 1115.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (request is PendingIntent) {
                    try {
                        startIntentSenderForResult(
                            request.intentSender, 1115, null, 0, 0, 0, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Toast.makeText(requireContext(), R.string.rename_fail, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireContext(), R.string.toast_rename, Toast.LENGTH_SHORT).show()
            this.refreshSelectionUi()
        }
    }

    private fun onDeleteDone(result: Unit) {
        // The hosts reload, the selection ends and a success toast shows.
        this.refreshSelectionUi()
        exitSelectMode()
        Toast.makeText(requireContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT)
            .show()
    }

    private fun onDeleteResult(result: Pair<String, Int>) {
        // Only a result the add was waiting for is shown, and the flag is cleared first, so one
        // result gives one toast. A second value of 0 gives the none message; any other value
        // rescans the library and reports the count.
        if (mVideoLibraryViewModel.isLoading) {
            mVideoLibraryViewModel.isLoading = false
            if (result.second == 0) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.add_to_playlist_none, result.first),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                mVideoStoreViewModel.requestScanVideos()
                Toast.makeText(
                    requireContext(), getString(
                        R.string.add_to_playlist_result,
                        result.second, result.first
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun onProgressChanged(progress: Int) {
        showProgressDialog(progress)
    }

    private fun onLayoutModeChanged(viewType: Int?) {
        val currentMode = getLayoutMode()
        // A null value and the current mode are ignored; 1 installs a two-column grid and 0 a
        // vertical list, while other values change only the adapter's mode.
        if (viewType != null && viewType != currentMode) {
            if (viewType == 1) {
                val layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
                layoutManager.setSpanSizeLookup(VideoSpanSizeLookup(this))
                mBinding.recyclerView.layoutManager = layoutManager
            } else if (viewType == 0) {
                mBinding.recyclerView.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            }

            mVideoAdapter.setLayoutMode(viewType)
        }
    }

    private fun showProgressDialog(progress: Int) {
        // Three cases. With the flag off, any dialog is dismissed. With the flag on and no dialog,
        // one is built and shown at the given progress. With the flag on and a dialog, it is
        // updated and closed once progress passes 99; for example, 100 clears the flag and
        // dismisses it, and the show calls after that act on null and do nothing.
        if (!this.mVideoLibraryViewModel.isProgressShowing) {
            this.progressDialog?.dismiss()
            this.progressDialog = null
        } else if (this.progressDialog == null) {
            mProgressBinding = ProgressBinding.inflate(LayoutInflater.from(this.context), null, false)
            if (progressDialog == null) {
                progressDialog = AlertDialog.Builder(
                    requireContext(), R.style.CustomBottomSheetDialog
                ).setView(mProgressBinding.root
                ).setNegativeButton(
                    android.R.string.cancel
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    // Cancel stops the work with finishCopy for function 3 and release otherwise,
                    // then clears the flag.
                    if (this.function == 3) {
                        MediaFileManager.finishCopy()
                    } else {
                        MediaFileManager.release()
                    }
                    this.mVideoLibraryViewModel.isProgressShowing = false
                }.setTitle(getString(R.string.tips))
                    .setCancelable(false)
                    .create()

                mProgressBinding.tvProgress.text = getString(R.string.task_progress)
                mProgressBinding.progressBar.max = 100
                mProgressBinding.progressBar.progress = progress
                mProgressBinding.progressBar.progressDrawable = ResourceUtil.getDrawable(
                    requireContext(), R.drawable.dialog_progress_bar
                )
            }
            progressDialog?.show()
            // -1 and -2 are DialogInterface's BUTTON_POSITIVE and BUTTON_NEGATIVE; their colours
            // are set after show, once the buttons exist.
            progressDialog?.getButton(-1)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.dialog_button_text_Color)
            )
            progressDialog?.getButton(-2)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.textColorPrimary)
            )
        } else {
            mProgressBinding.progressBar.progress = progress
            // The text shows the percentage; 42 gives "42%".
            mProgressBinding.tvProgress.text = "$progress%"
            if (progress > 99) {
                mVideoLibraryViewModel.isProgressShowing = false
                progressDialog?.dismiss()
                progressDialog = null
            }

            progressDialog?.show()
            progressDialog?.getButton(-1)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.dialog_button_text_Color)
            )
            progressDialog?.getButton(-2)?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.textColorPrimary)
            )
        }
    }

    /** The selection's count reaches the host's bars, the activity's and a parent fragment's. */
    private fun onVideoCountChanged(selectedCount: Int = 0) {
        // isAll needs at least one selected video and a count equal to the size of the list
        // without ads, so an empty selection is never all.
        val isAll = selectedCount > 0 && selectedCount == AdListHelper.removeAds(mVideoAdapter.currentList).size
        // While selecting, the hosts' title counts the selection, as the playlists list does.
        if (!normalMode && function != 5) updateToolbarUi(normalMode, true, true, getString(R.string.selected_count, selectedCount))
        (activity as? OnUpdateUIListener)?.onSelectionChanged(selectedCount, isAll)
        (parentFragment as? OnUpdateUIListener)?.onSelectionChanged(selectedCount, isAll)
    }

    fun getLayoutMode(): Int {
        return mVideoAdapter.getLayoutMode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result passes through StorageAccessHelper first, whatever its code.
        StorageAccessHelper.onActivityResult(this, requestCode, data)
        if (requestCode == 1113) {
            if (resultCode == Activity.RESULT_OK) {
                // renameVideo, renameTitle and the pending position survive recreation, so the
                // rename is repeated once access is granted; other result codes drop it.
                val video = this.renameVideo
                if (video != null) {
                    renameVideoFile(video, this.renameTitle, mVideoLibraryViewModel.pendingPosition)
                }
            }
        } else if (requestCode == 1114 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // After confirmation, the deleted videos leave the player's queue and the store, the
            // selection ends and the hosts reload.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(requireContext(), R.string.toast_delete, Toast.LENGTH_SHORT)
                    .show()
                this.playVideoList(deleteList)
                mVideoStoreViewModel.deleteVideos(deleteList)
                exitSelectMode()
                refreshSelectionUi()
            }
        } else if (requestCode == 1115 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (resultCode != Activity.RESULT_OK) {
                // A cancelled confirmation removes the vault copy at encryptedPath on IO and
                // forgets the move; other result codes that are not OK change nothing.
                if (resultCode == Activity.RESULT_CANCELED) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        for (videoItem in encryptedList) {
                            val file = File(encryptedPath)
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                        encryptedList.clear()
                    }
                }
            } else {
                // A confirmed removal completes the move: the queue drops the video and the store
                // records it at encryptedPath.
                Toast.makeText(requireContext(), R.string.toast_rename, Toast.LENGTH_SHORT)
                    .show()
                playVideoList(encryptedList)
                mVideoStoreViewModel.encryptVideos(encryptedList, encryptedPath)
                refreshSelectionUi()
            }
        } else if (resultCode == 10055) {
            val video = encryptedVideo
            if (video != null) {
                moveToVault(video)
            }
        }
    }

    /**
     * The sheet's move to the vault: the copy starts at once under a progress dialog whose Cancel
     * stops it; the original then leaves the gallery (1115 from Android 11).
     */
    fun moveToVault(video: VideoItem) {
        encryptedVideo = video
        // The flag is set before showProgressDialog so that this call builds the dialog rather
        // than dismissing it.
        mVideoLibraryViewModel.isProgressShowing = true
        showProgressDialog(0)
        encryptVideo(video)
    }

    /** The rename the sheet asks for: kept for the write-permission retry (1113), then started. */
    fun renameVideo(video: VideoItem, title: String, position: Int) {
        renameVideo = video
        renameTitle = title
        renameVideoFile(video, title, position)
    }

    fun showRenameDialog(video: VideoItem, position: Int) {
        // The playlist-name dialog is reused, with the rename_video title and the current title
        // filled in; ResultCallback handles the entered text.
        DialogHelper.showCreatePlaylistDialog(parentFragmentManager, video.title, object : OnResultListener<String> {
            override fun onResult(result: String) = ResultCallback(this@RecentVideoFragment, video, position).onResult(result)
        }, R.string.rename_video)
    }

    /** The videos an action of the per-video sheet hands on. */
    internal val videoList = ArrayList<VideoItem>()

    internal fun removeVideosFromList(videos: List<VideoItem>) {
        // A new list without the given videos is submitted; matching goes by equals.
        mVideoAdapter.submitList(mVideoAdapter.currentList - videos.toSet())
    }

    internal fun refreshAfterDelete() = refreshSelectionUi()

    /**
     * Unlocking one video goes through unlockSelected.
     */
    fun decryptVideo(video: VideoItem) = unlockSelected(listOf(video))

    private fun encryptVideo(b: VideoItem) {
        MediaFileManager.encryptVideo(
            requireActivity().application,
            MediaType.VIDEO,
            b.getUri(),
            b.getPath(),
            b.getSize(),
            object : ProgressListener {
                override fun onProgress(progress: Double) {
                    // Progress may arrive on any thread, so it is posted, and the progress
                    // observer then updates the dialog. The fraction is truncated, so 42.9 shows
                    // as 42.
                    mVideoLibraryViewModel.progress.postValue(progress.toInt())
                }
            },
            object : MediaCallback {
                // Errors leave the dialog open; its Cancel stops the copy.
                override fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent?, list: List<MediaFileInfo>?) {
                }

                override fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>) {
                    mVideoLibraryViewModel.isProgressShowing = false
                    progressDialog?.dismiss()
                    progressDialog = null
                    // Failed copies are deleted, and the dialog is closed.
                    list.forEach { File(it.path ?: "").delete() }
                    Toast.makeText(requireContext(), R.string.operation_failed, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        mVideoLibraryViewModel.isProgressShowing = false
                        progressDialog?.dismiss()
                        progressDialog = null
                        playVideoList(arrayListOf(b))
                        // The copy's path comes from the first result; first() throws if the list
                        // is empty.
                        encryptedPath = list.first().path.orEmpty()
                        encryptedList.clear()
                        encryptedList.add(b)
                        // encryptedList and encryptedPath are set before deleteOriginal, because
                        // its success and the 1115 result read them.
                        deleteOriginal(b)
                    }
                }
            })
    }

    /**
     * The original of a video copied into the vault leaves the gallery: from Android 11 the user
     * confirms it (encryptRequest, 1115); before, it goes at once and the row becomes private.
     */
    private fun deleteOriginal(b: VideoItem) {
        val file = MediaFileInfo(b.id, b.path, b.title, b.displayName, Uri.parse(b.uri))
        MediaFileManager.deleteVideos(requireContext().applicationContext, MediaType.VIDEO, listOf(file), object : MediaCallback {
            override fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent?, list: List<MediaFileInfo>?) {
                // Only an error carrying a PendingIntent goes on, through encryptRequest to 1115;
                // failures leave the original in place.
                if (intent != null) mVideoStoreViewModel.encryptRequest.postValue(intent)
            }

            override fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>) {}

            override fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>) {
                MainScope().launch {
                    mVideoStoreViewModel.encryptVideos(encryptedList, encryptedPath)
                    refreshSelectionUi()
                }
            }
        })
    }

    /**
     * Empty lists schedule nothing. The pending task is removed before posting, so only one scroll
     * waits; after onDestroy, handler is null and these calls do nothing.
     */
    private fun scheduleScrollTopForList(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    /**
     * Same scheduling, after search results are submitted.
     */
    private fun scheduleScrollTopForSearch(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    /**
     * Same scheduling, after a folder's list is submitted.
     */
    private fun scheduleScrollTopForFolder(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    /**
     * Same scheduling, after a playlist's videos are submitted.
     */
    private fun scheduleScrollTopForPlaylist(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    /**
     * Same scheduling, after the recent list is submitted.
     */
    private fun scheduleScrollTopForFilter(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    /**
     * Same scheduling, after function 3's all-videos list is submitted.
     */
    private fun scheduleScrollTopForGroup(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    /**
     * Same scheduling, after the all-videos list of the remaining functions is submitted.
     */
    private fun scheduleScrollTopForAll(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
            handler?.removeCallbacks(scrollTopTask)
            handler?.post(scrollTopTask)
        }
    }

    private fun scrollTopIfNeeded() {
        // Scrolls only while isScrollToTop is still on, and posts to the RecyclerView's queue so
        // the scroll runs after the current pass.
        if (mVideoLibraryViewModel.isScrollToTop) {
            try {
                mBinding.recyclerView.post { scrollToTop() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun scrollToTop() {
        mBinding.recyclerView.scrollToPosition(0)
    }

    fun updateSortIcon(sort: String, ascending: Boolean) {
        // Sort values other than these four leave the icon unchanged; ascending picks the _asc
        // drawable.
        when (sort) {
            "duration" -> {
                topBarView?.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        if (ascending) R.drawable.ic_duration_asc else R.drawable.ic_duration_desc
                    )
                )
            }
            "date_modified" -> {
                topBarView?.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        if (ascending) R.drawable.ic_date_asc else R.drawable.ic_date_desc
                    )
                )
            }
            "size" -> {
                topBarView?.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        if (ascending) R.drawable.ic_size_asc else R.drawable.ic_size_desc
                    )
                )
            }
            "display_name" -> {
                topBarView?.setSortImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        if (ascending) R.drawable.ic_title_asc else R.drawable.ic_title_desc
                    )
                )
            }
        }
    }

    /**
     * When libraryTitle is true, the library title is set. When false, the title depends on the
     * key. In function 1 the folder name comes from the path, so "/storage/Movies/Trips" gives "Trips".
     * The activity and the parent fragment get the same update.
     */
    private fun refreshTitle(libraryTitle: Boolean) {
        if (requireActivity() is OnUpdateUIListener) {
            val host = requireActivity() as OnUpdateUIListener
            when (this.function) {
                1 -> {
                    if (libraryTitle) {
                        val title = getString(R.string.title_video_library)
                        host.updateTitle(title)
                        host.updateFunctionTitle(this.function, getString(R.string.title_video_library), "")
                    } else {
                        host.updateTitle(File(this.key).nameWithoutExtension)
                        host.updateFunctionTitle(1, File(this.key).nameWithoutExtension, this.key)
                    }
                }

                2, 5 -> {
                    if (libraryTitle) {
                        val title = getString(R.string.title_video_library)
                        host.updateTitle(title)
                        host.updateFunctionTitle(this.function, getString(R.string.title_video_library), "")
                    } else {
                        // An empty key shows the starred title; otherwise the key itself is the
                        // title.
                        val title = if (TextUtils.isEmpty(this.key)) getString(R.string.title_starred_video) else this.key
                        host.updateTitle(title)
                    }
                }

                // Function 3 and functions without a branch get a fixed title, whatever
                // libraryTitle is.
                3 -> {
                    host.updateTitle(getString(R.string.video_library_recently))
                }
                else -> {
                    host.updateTitle(getString(R.string.title_video_library))
                }
            }
        }

        if ((parentFragment != null) && (requireParentFragment() is OnUpdateUIListener)) {
            val host = requireParentFragment() as OnUpdateUIListener
            when (this.function) {
                1 -> {
                    if (libraryTitle) {
                        val title = getString(R.string.title_video_library)
                        host.updateTitle(title)
                        host.updateFunctionTitle(this.function, getString(R.string.title_video_library), "")
                    } else {
                        host.updateTitle(File(this.key).nameWithoutExtension)
                        host.updateFunctionTitle(1, File(this.key).nameWithoutExtension, this.key)
                    }
                }

                2, 5 -> {
                    if (libraryTitle) {
                        val title = getString(R.string.title_video_library)
                        host.updateTitle(title)
                        host.updateFunctionTitle(this.function, getString(R.string.title_video_library), "")
                    } else {
                        val title = if (TextUtils.isEmpty(this.key)) getString(R.string.title_starred_video) else this.key
                        host.updateTitle(title)
                    }
                }

                3 -> {
                    host.updateTitle(getString(R.string.video_library_recently))
                }
                else -> {
                    host.updateTitle(getString(R.string.title_video_library))
                }
            }
        }
    }

    /**
     * Asks each host that is a listener to reload its data, with both flags true.
     */
    private fun refreshSelectionUi() {
        if ((activity != null)) {
            if (requireActivity() is OnUpdateUIListener)
                (requireActivity() as OnUpdateUIListener).refreshData(true, true)
        }
        if ((parentFragment != null)) {
            if (requireParentFragment() is OnUpdateUIListener)
                (requireParentFragment() as OnUpdateUIListener).refreshData(true, true)
        }
    }

    internal fun playVideoList(videos: List<VideoItem>) {
        // Hands a copy of the list to enqueuePlayback, which removes those videos from the player.
        this.enqueuePlayback(this.requireActivity(), function, videos.toMutableList(), mVideoStoreViewModel, adHelper)
    }

    private fun enqueuePlayback(activity: Activity, mode: Int, list: MutableList<VideoItem>, videoStoreViewModel: VideoViewModel, adHelper: AdView2?) {
        val player = VideoPlayerManager.getInstance(activity.applicationContext)
        // With no floating or audio playback, the removal runs on IO in a MainScope coroutine.
        // Otherwise it runs here, and if nothing is current any more, the audio session is ended
        // by broadcast or the floating window is stopped and closed.
        if (!player.isFloatingPlaying() && !player.isAudioPlaying()) {
            MainScope().launch(Dispatchers.IO) {
                player.removeVideos(list, false)
            }
        } else {
            player.removeVideos(list, false)
            if (player.isAudioPlaying() && player.getCurrentVideo() == null) {
                activity.sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
            } else if (player.isFloatingPlaying() && player.getCurrentVideo() == null) {
                player.setFloatingMode(false)
                adHelper?.closeFloatingWindow(activity.application, true)
                player.stop()
                player.dismissFloatingWindow()
            }
        }
    }

    /** A playlist's play all: the list from its first video. */
    fun playAll() {
        // Ad rows are removed first; an empty list or a missing ad manager plays nothing.
        val videos = AdListHelper.removeAds(mVideoAdapter.currentList)
        if (videos.isNotEmpty()) adHelper?.play(requireContext(), PlaybackParams.Builder().setVideoList(videos).setPosition(0).build())
    }

    /** The player's play mode: 0 plays the list in order; the playlist's toggle turns shuffle (3) on and off. */
    fun getPlayMode(): Int = VideoPlayerManager.getInstance(requireContext()).playMode

    fun setPlayModeOn() { VideoPlayerManager.getInstance(requireContext()).playMode = 3 }

    fun setPlayModeOff() { VideoPlayerManager.getInstance(requireContext()).playMode = 0 }

    companion object {
        private val TAG: String = RecentVideoFragment::class.java.simpleName

        fun newInstance(
            key: String = "",
            function: Int = 0,
            selectVideoIds: ArrayList<VideoItem> = ArrayList(),
            showAd: Boolean = true,
            playlist: Playlist? = null
        ): RecentVideoFragment {

            // The keys match those onCreate reads.
            val args = Bundle()
            args.putString("key", key)
            args.putInt("function", function)
            args.putParcelableArrayList("playlist_list_key", selectVideoIds)
            args.putBoolean("show_ad", showAd)
            args.putParcelable("playlist", playlist)

            val fragment: RecentVideoFragment = RecentVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
