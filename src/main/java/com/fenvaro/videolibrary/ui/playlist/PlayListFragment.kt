package com.fenvaro.videolibrary.ui.playlist

import ads.AdManager
import ads.AdView2
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import animator.InterpolatorItemAnimator
import base.BaseFragment
import com.fenvaro.videolibrary.ui.listener.OnResultListener
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import player.PlaybackParams
import app.binding.SimpleRecyclerBinding
import dialog.PlaylistDialogs
import app.playlist.ui.PlaylistOptionsSheet
import exception.PlayListException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.Playlist
import app.preferences.SelectionViewModelFactory
import app.preferences.SettingsViewModel
import res.PluralsRes
import res.StringRes
import res.TransitionRes
import app.util2.VideoAdDataUtils
import app.video.PlayListViewModelFactory
import app.video.VideoViewModel

class PlayListFragment : BaseFragment(), PlaylistOptionsSheet.ActionListener {
    companion object {
        private val TAG: String = PlayListFragment::class.java.simpleName
        val tag: String
            get() = TAG
    }

    private lateinit var mBinding: SimpleRecyclerBinding
    private lateinit var mPlayListTracker: SelectionTracker<Playlist>
    private lateinit var mPlayListAdapter: PlayListAdapter
    private var playListCallback: AdView2? = AdManager.getProvider()?.getAdView()

    private val itemListener = object : PlayListAdapter.OnPlaylistItemListener {
        override fun onMoreClick(view: View, playList: Playlist, position: Int) {
            PlaylistOptionsSheet.FACTORY.create(playList)
                .apply { setListener(this@PlayListFragment) }
                .show(parentFragmentManager, PlaylistOptionsSheet.FACTORY.tag)
        }

        override fun onItemClick(playList: Playlist, position: Int) {
            // While selection mode is on but nothing is selected yet ("un_select_mode"), a tap
            // selects the row instead of opening the playlist.
            if (mPlayListAdapter.selectionMode == "un_select_mode") {
                mPlayListTracker.setItemsSelected(listOf(playList), true)
            } else {
                PlayListDetailActivity.launcher.start(requireContext(), playList)
            }
            updateActionMode()
        }
    }

    /**
     * Both view models are scoped to the host activity, so other fragments in that activity share
     * them. First access must come after the fragment is attached.
     */
    private val selectionViewModel: SettingsViewModel by lazy { createSelectionViewModel() }
    private val libraryViewModel: VideoViewModel by lazy { createLibraryViewModel() }

    private fun createSelectionViewModel(): SettingsViewModel {
        val vmStoreOwner = requireActivity()
        val factory = SelectionViewModelFactory(requireActivity().application)
        return ViewModelProvider(vmStoreOwner, factory).get(SettingsViewModel::class.java)
    }

    private fun createLibraryViewModel(): VideoViewModel {
        val vmStoreOwner = requireActivity()
        val factory = PlayListViewModelFactory(requireActivity().application)
        return ViewModelProvider(vmStoreOwner, factory).get(VideoViewModel::class.java)
    }

    private fun updateSelectionCount() {
        // Both the host activity and a parent fragment are notified when each implements
        // OnUpdateUIListener. Checking for null first keeps the require calls from throwing.
        if (activity != null && requireActivity() is OnUpdateUIListener) {
            (requireActivity() as OnUpdateUIListener).onSelectionCountChanged(
                mPlayListTracker.selection.size(),
                VideoAdDataUtils.toVideoIndex(mPlayListAdapter.itemCount) == mPlayListTracker.selection.size()
            )
        }
        if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
            (requireParentFragment() as OnUpdateUIListener).onSelectionCountChanged(
                mPlayListTracker.selection.size(),
                VideoAdDataUtils.toVideoIndex(mPlayListAdapter.itemCount) == mPlayListTracker.selection.size()
            )
        }
    }

    private fun updateActionMode() {
        if (activity != null && requireActivity() is OnUpdateUIListener) {
            (requireActivity() as OnUpdateUIListener).onSelectModeChanged(mPlayListAdapter.selectionMode == "no_select_mode")
            // the first parameter keeps its default value
            (requireActivity() as OnUpdateUIListener).updateToolbar(
                isSelectMode = mPlayListAdapter.selectionMode != "no_select_mode",
                title = String.format(getString(StringRes.selectedCount, mPlayListTracker.selection.size()))
            )
        }
        if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
            (requireParentFragment() as OnUpdateUIListener).onSelectModeChanged(mPlayListAdapter.selectionMode == "no_select_mode")
            (requireParentFragment() as OnUpdateUIListener).updateToolbar(
                isSelectMode = mPlayListAdapter.selectionMode != "no_select_mode",
                title = String.format(getString(StringRes.selectedCount, mPlayListTracker.selection.size()))
            )
        }
        (activity as? AppCompatActivity)?.let { activity ->
            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                // "select_mode" and "un_select_mode" both count as selecting here, so the toolbar
                // stays in select mode after the last item is deselected.
                if (mPlayListAdapter.selectionMode != "no_select_mode") {
                    actionBar.k()
                } else {
                    actionBar.B()
                }
            }
        }
    }

    private fun onPlayListsLoaded(list: List<Playlist>) {
        // Ad rows are mixed into the list handed to the adapter. Counts and selections elsewhere
        // must strip them out again.
        mPlayListAdapter.submitList(VideoAdDataUtils.insertAds(list))
    }

    private fun onLoadError(e1: Exception?) {
        // A null value on the exception stream is shown as a success message, not ignored.
        if (e1 == null) {
            Toast.makeText(requireContext(), StringRes.messageSuccess, Toast.LENGTH_SHORT).show()
        } else if (e1 is PlayListException) {
            Toast.makeText(requireContext(), StringRes.messagePlayListError, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), StringRes.messageFailed, Toast.LENGTH_SHORT).show()
        }
    }


    fun toggleSelectAll() {
        // The adapter count includes the inserted ad rows, so it goes through toVideoIndex before
        // being compared with the selection size.
        if (VideoAdDataUtils.toVideoIndex(mPlayListAdapter.itemCount) == mPlayListTracker.selection.size()) {
            mPlayListTracker.e()
        } else {
            val list = ArrayList<Playlist>()
            // Only non-ad rows are passed to the tracker, so ad entries never become selection
            // keys.
            VideoAdDataUtils.removeAdFolders(mPlayListAdapter.currentList).forEach {
                list.add(it)
            }
            mPlayListTracker.setItemsSelected(list, true)
        }
    }

    fun exitSelectMode() {
        mPlayListTracker.e()
        mPlayListAdapter.selectionMode = "no_select_mode"
        updateActionMode()
        updateSelectionCount()
    }

    fun showAddToPlayListDialog(playLists: List<Playlist>) {
        // The list is copied, so clearing the selection in exitSelectMode cannot empty what is
        // being deleted.
        val selected = ArrayList<Playlist>().apply { addAll(playLists) }
        if (selected.isNotEmpty() && selected.size > 0) {
            val quantityString = resources.getQuantityString(
                PluralsRes.playListCount,
                selected.size,
                selected.size
            )
            PlaylistDialogs.showDeleteDialog(
                parentFragmentManager,
                -1L,
                if (selected.size > 1) selected[0].name + "..." + quantityString else selected[0].name,
                4,
                object : OnResultListener<Int> {
                    override fun onResult(result: Int) {
                        // Only the positive button deletes. Selection mode is left only after a
                        // confirmed delete.
                        if (result == DialogInterface.BUTTON_POSITIVE) {
                            libraryViewModel.deletePlayLists(selected)
                            exitSelectMode()
                        }
                    }
                }
            )
        }
    }

    override fun W0(bundle: Bundle?) {
        super.W0(bundle)
        val transition = TransitionInflater.from(requireContext())
        j2(transition.inflateTransition(TransitionRes.fragmentTransition))
        i2(transition.inflateTransition(TransitionRes.fragmentTransition))
    }

    override fun onPlay(playList: Playlist) {
        // load the videos in the background, then hand them to the player on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            val fetchPlayListVideos = libraryViewModel.fetchPlayListVideos(playList.id)
            withContext(Dispatchers.Main) {
                // With no ad provider the callback is null, so the videos are fetched but nothing
                // is played.
                playListCallback?.playVideos(requireContext(),
                    PlaybackParams.Builder().setVideoList(fetchPlayListVideos)
                        .build())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        mBinding = SimpleRecyclerBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDelete(playList: Playlist) {
        PlaylistDialogs.showDeleteDialog(
            parentFragmentManager,
            playList.id,
            playList.name,
            4,
            object : OnResultListener<Int> {
                override fun onResult(result: Int) {
                    if (result == DialogInterface.BUTTON_POSITIVE) {
                        libraryViewModel.deletePlayList(playList)
                    }
                }
            }
        )
    }

    override fun onEdit(playList: Playlist) {
        PlaylistDialogs.showRenameDialog(parentFragmentManager, playList.name, object : OnResultListener<String> {
            override fun onResult(result: String) {
                libraryViewModel.renamePlayList(playList.id, result)
            }
        })
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        mBinding.rvList.apply {
            // The list rows are sized only by the RecyclerView itself, so content changes do not
            // trigger a full relayout.
            setHasFixedSize(true)
            itemAnimator = InterpolatorItemAnimator(OvershootInterpolator(1f))
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            mPlayListAdapter = PlayListAdapter(requireActivity())
            adapter = mPlayListAdapter
        }.also { recycler ->
            val keyProvider = PlayListAdapter.PlaylistKeyProvider(mPlayListAdapter)
            val detailLookup = PlayListAdapter.PlaylistTouchResolver(recycler)
            // TAG names this tracker's saved state. Parcelable storage requires Playlist to be
            // Parcelable so the selection survives recreation.
            mPlayListTracker = SelectionTracker.Builder<Playlist>(
                TAG, recycler, keyProvider, detailLookup,
                StorageStrategy.createParcelableStorage(Playlist::class.java)
            ).withSelectionPredicate(SelectionPredicate()).build()
            mPlayListTracker.addObserver(object : SelectionTracker.SelectionObserver<Playlist>() {
                override fun b() {
                    super.b()
                    // An empty selection does not leave selection mode, it only drops to
                    // "un_select_mode". The first selected item moves "no_select_mode" into
                    // "select_mode".
                    if (mPlayListTracker.selection.isEmpty) {
                        if (mPlayListAdapter.selectionMode == "select_mode") {
                            mPlayListAdapter.selectionMode = "un_select_mode"
                        }
                    } else {
                        if (mPlayListAdapter.selectionMode == "no_select_mode") {
                            mPlayListAdapter.selectionMode = "select_mode"
                        }
                    }
                    // Cleared and refilled on every change, so folderList always mirrors the
                    // current selection exactly.
                    selectionViewModel.folderList.clear()
                    selectionViewModel.folderList.addAll(mPlayListTracker.selection)
                    updateActionMode()
                    updateSelectionCount()
                }
            })
            // The adapter gets the tracker only after it is fully built with its observer
            // attached.
            mPlayListAdapter.selectionTracker = mPlayListTracker
            mPlayListAdapter.listener = itemListener
        }
    }

    override fun observeData() {
        libraryViewModel.getAllPlayList.observe(
            viewLifecycleOwner
        ) { list -> onPlayListsLoaded(list) }
        libraryViewModel.playListException.observe(
            viewLifecycleOwner
        ) { onLoadError(it) }
    }

    class SelectionPredicate : SelectionTracker.SelectionPredicate<Playlist>() {
        override fun canSetStateAtPosition(i: Int, z: Boolean): Boolean {
            // Int.MAX_VALUE is rejected alongside NO_POSITION, so neither value can change
            // selection state.
            return i != RecyclerView.NO_POSITION && i != Int.MAX_VALUE
        }

        // placeholder entries cannot be selected
        override fun canSetStateForKey(key: Playlist, z: Boolean): Boolean {
            return key.id != -999L && key.id != -1L && key.name != "video_empty_path"
        }

        override fun canSelectMultiple(): Boolean {
            return true
        }

    }

}
