/*
 * Shows the user's playlists in a RecyclerView, with ad entries mixed into the list, and handles
 * opening, playing, renaming, deleting and multi-selecting them. The video ViewModel's playlist
 * LiveData feeds the adapter, and the view-model calls start the rename and delete work. A
 * SelectionTracker built in onViewCreated moves the adapter between the "no_select_mode",
 * "select_mode" and "un_select_mode" states. Each selection change is copied into the
 * activity-scoped SettingsViewModel and reported to any host activity or parent fragment that
 * implements OnUpdateUIListener. The tracker and adapter are lateinit, so no method that touches
 * them may run before onViewCreated.
 */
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
import animator.ItemAnimator
import base.BaseFragment
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import player.PlaybackParams
import app.binding.SimpleRecyclerBinding
import dialog.PlaylistDialogs
import app.playlist.ui.PlaylistOptionsSheet
import listener.OnResultListener
import result.TitleExistsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.Playlist
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import res.PluralsRes
import res.StringRes
import res.TransitionRes
import app.util.VideoAdDataUtils
import app.video.VideoViewModelFactory
import app.video.VideoViewModel

class PlayListFragment : BaseFragment(), PlaylistOptionsSheet.ActionListener {
    companion object {
        /**
         * TAG is also the id of the selection tracker, so it keys the tracker's saved selection
         * state.
         */
        private val TAG: String = PlayListFragment::class.java.simpleName
        val tag: String
            get() = TAG
    }

    private lateinit var mBinding: SimpleRecyclerBinding
    private lateinit var mPlayListTracker: SelectionTracker<Playlist>
    private lateinit var mPlayListAdapter: PlayListAdapter
    /**
     * Looked up once when the fragment is constructed; if no provider or ad view is available, it
     * stays null and onPlay does nothing.
     */
    private var playListCallback: AdView2? = AdManager.getProvider()?.getAdView()

    private val itemListener = object : PlayListAdapter.OnPlaylistItemListener {
        override fun onMoreClick(view: View, playList: Playlist, position: Int) {
            PlaylistOptionsSheet.FACTORY.create(playList)
                .apply { setListener(this@PlayListFragment) }
                .show(parentFragmentManager, PlaylistOptionsSheet.FACTORY.tag)
        }

        override fun onItemClick(playList: Playlist, position: Int) {
            // Only "un_select_mode" turns a tap into a selection; in any other mode the tap opens
            // the playlist's detail screen.
            if (mPlayListAdapter.getSelectionMode() == "un_select_mode") {
                mPlayListTracker.setItemsSelected(listOf(playList), true)
            } else {
                PlayListDetailActivity.start(requireContext(), playList)
            }
            updateActionMode()
        }
    }

    /**
     * Both ViewModels are scoped to the activity, so sibling fragments that use the same factories
     * get the same instances. Being lazy, they call requireActivity only on first use, which must
     * come after the fragment is attached.
     */
    private val selectionViewModel: SettingsViewModel by lazy { createSelectionViewModel() }
    private val libraryViewModel: VideoViewModel by lazy { createLibraryViewModel() }

    private fun createSelectionViewModel(): SettingsViewModel {
        val vmStoreOwner = requireActivity()
        val factory = SettingsViewModelFactory(requireActivity().application)
        return ViewModelProvider(vmStoreOwner, factory).get(SettingsViewModel::class.java)
    }

    private fun createLibraryViewModel(): VideoViewModel {
        val vmStoreOwner = requireActivity()
        val factory = VideoViewModelFactory(requireActivity().application)
        return ViewModelProvider(vmStoreOwner, factory).get(VideoViewModel::class.java)
    }

    private fun updateSelectionCount() {
        // Both the activity and the parent fragment are told if each implements the listener, so
        // two hosts can be updated for one change. The second argument is the "all selected" flag.
        if (activity != null && requireActivity() is OnUpdateUIListener) {
            (requireActivity() as OnUpdateUIListener).onSelectionChanged(
                mPlayListTracker.selection.size(),
                VideoAdDataUtils.INSTANCE.toVideoIndex(mPlayListAdapter.itemCount) == mPlayListTracker.selection.size()
            )
        }
        if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
            (requireParentFragment() as OnUpdateUIListener).onSelectionChanged(
                mPlayListTracker.selection.size(),
                VideoAdDataUtils.INSTANCE.toVideoIndex(mPlayListAdapter.itemCount) == mPlayListTracker.selection.size()
            )
        }
    }

    private fun updateActionMode() {
        if (activity != null && requireActivity() is OnUpdateUIListener) {
            (requireActivity() as OnUpdateUIListener).onSelectModeChanged(
                mPlayListAdapter.getSelectionMode() == "no_select_mode",
                mPlayListAdapter.getSelectionMode() != "no_select_mode",
                String.format(getString(StringRes.selectedCount, mPlayListTracker.selection.size()))
            )
        }
        if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
            (requireParentFragment() as OnUpdateUIListener).onSelectModeChanged(
                mPlayListAdapter.getSelectionMode() == "no_select_mode",
                mPlayListAdapter.getSelectionMode() != "no_select_mode",
                String.format(getString(StringRes.selectedCount, mPlayListTracker.selection.size()))
            )
        }
        (activity as? AppCompatActivity)?.let { activity ->
            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                // The action bar is hidden in both "select_mode" and "un_select_mode", and shown
                // again only when the mode returns to "no_select_mode".
                if (mPlayListAdapter.getSelectionMode() != "no_select_mode") {
                    actionBar.hide()
                } else {
                    actionBar.show()
                }
            }
        }
    }

    private fun onPlayListsLoaded(list: List<Playlist>) {
        // The whole list is replaced on every emission, with ad entries inserted by insertAds
        // using the interval argument 10.
        mPlayListAdapter.submitList(VideoAdDataUtils.INSTANCE.insertAds(list, 10) as List<Playlist>)
    }

    private fun onLoadError(result: Any?) {
        // This handler is fed by the rename result: a null result counts as success,
        // TitleExistsResult gets the duplicate-title message, and anything else gets the generic
        // failure message.
        if (result == null) {
            Toast.makeText(requireContext(), StringRes.messageSuccess, Toast.LENGTH_SHORT).show()
        } else if (result is TitleExistsResult) {
            Toast.makeText(requireContext(), StringRes.messagePlayListError, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), StringRes.messageFailed, Toast.LENGTH_SHORT).show()
        }
    }


    fun toggleSelectAll() {
        // If the selection already equals the count from toVideoIndex, the call clears it, so
        // repeated calls toggle. Otherwise every entry left after removeAdFolders is selected,
        // which keeps ad rows out of the selection.
        if (VideoAdDataUtils.INSTANCE.toVideoIndex(mPlayListAdapter.itemCount) == mPlayListTracker.selection.size()) {
            mPlayListTracker.clearSelection()
        } else {
            val list = ArrayList<Playlist>()
            VideoAdDataUtils.INSTANCE.removeAdFolders(mPlayListAdapter.currentList).forEach {
                list.add(it as Playlist)
            }
            mPlayListTracker.setItemsSelected(list, true)
        }
    }

    fun exitSelectMode() {
        // The tracker is cleared first; its observer may set "un_select_mode", and the next line
        // then forces "no_select_mode" before the hosts are refreshed.
        mPlayListTracker.clearSelection()
        mPlayListAdapter.setSelectionMode("no_select_mode")
        updateActionMode()
        updateSelectionCount()
    }

    fun showAddToPlayListDialog(playLists: List<Playlist>) {
        // The input is copied, so later changes to the caller's list cannot change what the dialog
        // callback deletes.
        val selected = ArrayList<Playlist>().apply { addAll(playLists) }
        if (selected.isNotEmpty() && selected.size > 0) {
            val quantityString = resources.getQuantityString(
                PluralsRes.playListCount,
                selected.size,
                selected.size
            )
            // The dialog asks to delete the selected playlists. -1L is passed as the id because
            // several playlists may be involved.
            PlaylistDialogs.showDeleteDialog(
                parentFragmentManager,
                -1L,
                if (selected.size > 1) selected[0].title + "..." + quantityString else selected[0].title,
                4,
                object : OnResultListener<Int> {
                    override fun onResult(result: Int) {
                        if (result == DialogInterface.BUTTON_POSITIVE) {
                            libraryViewModel.deletePlayLists(selected)
                            // The screen leaves selection mode only after a confirmed delete;
                            // cancelling keeps the current selection.
                            exitSelectMode()
                        }
                    }
                }
            )
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val transition = TransitionInflater.from(requireContext())
        exitTransition = transition.inflateTransition(TransitionRes.fragmentTransition)
        enterTransition = transition.inflateTransition(TransitionRes.fragmentTransition)
    }

    override fun onPlay(playList: Playlist) {
        // load the videos in the background, then hand them to the player on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            val fetchPlayListVideos = libraryViewModel.fetchPlayListVideos(playList.pId)
            withContext(Dispatchers.Main) {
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
        // Only BUTTON_POSITIVE deletes; any other dialog result leaves the playlist as it is.
        PlaylistDialogs.showDeleteDialog(
            parentFragmentManager,
            playList.pId,
            playList.title,
            4,
            object : OnResultListener<Int> {
                override fun onResult(result: Int) {
                    if (result == DialogInterface.BUTTON_POSITIVE) {
                        libraryViewModel.deletePlayListEntry(playList)
                    }
                }
            }
        )
    }

    override fun onEdit(playList: Playlist) {
        PlaylistDialogs.showRenameDialog(parentFragmentManager, playList.title, object : OnResultListener<String> {
            override fun onResult(result: String) {
                // The dialog's text is sent as the new title. Success or failure comes back
                // through renamePlayListResult and is shown by onLoadError.
                libraryViewModel.renamePlayList(playList.pId, result)
            }
        })
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        mBinding.rvList.apply {
            setHasFixedSize(true)
            itemAnimator = ItemAnimator(OvershootInterpolator(1f))
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The adapter has to exist before the also block, because the key provider and the
            // tracker both depend on it.
            mPlayListAdapter = PlayListAdapter(requireActivity())
            adapter = mPlayListAdapter
        }.also { recycler ->
            val keyProvider = PlayListAdapter.PlaylistKeyProvider(mPlayListAdapter)
            val detailLookup = PlayListAdapter.PlaylistTouchResolver(recycler)
            // Parcelable storage keeps the selected Playlist objects themselves as keys, so they
            // can be saved and restored with the fragment state.
            mPlayListTracker = SelectionTracker.Builder<Playlist>(
                TAG, recycler, keyProvider, detailLookup,
                StorageStrategy.createParcelableStorage(Playlist::class.java)
            ).withSelectionPredicate(SelectionPredicate()).build()
            mPlayListTracker.addObserver(object : SelectionTracker.SelectionObserver<Playlist>() {
                override fun onSelectionChanged() {
                    super.onSelectionChanged()
                    // An emptied selection moves "select_mode" to "un_select_mode", which keeps
                    // the selection UI up so later taps still select. The first selected item
                    // moves "no_select_mode" to "select_mode".
                    if (mPlayListTracker.selection.isEmpty) {
                        if (mPlayListAdapter.getSelectionMode() == "select_mode") {
                            mPlayListAdapter.setSelectionMode("un_select_mode")
                        }
                    } else {
                        if (mPlayListAdapter.getSelectionMode() == "no_select_mode") {
                            mPlayListAdapter.setSelectionMode("select_mode")
                        }
                    }
                    // The shared list is cleared and refilled on every change, so it always
                    // mirrors the tracker's current selection.
                    selectionViewModel.playLists.clear()
                    selectionViewModel.playLists.addAll(mPlayListTracker.selection)
                    updateActionMode()
                    updateSelectionCount()
                }
            })
            // The tracker is given to the adapter only after it is built, so item binding can read
            // the selection state.
            mPlayListAdapter.setSelectionTracker(mPlayListTracker)
            mPlayListAdapter.setListener(itemListener)
        }
    }

    override fun observeData() {
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // they never touch a destroyed binding or adapter.
        libraryViewModel.getAllPlayList.observe(
            viewLifecycleOwner
        ) { list -> onPlayListsLoaded(list) }
        libraryViewModel.renamePlayListResult.observe(
            viewLifecycleOwner
        ) { onLoadError(it) }
    }

    class SelectionPredicate : SelectionTracker.SelectionPredicate<Playlist>() {
        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
            // Adapter positions that are NO_POSITION or Int.MAX_VALUE are refused, so any
            // position-based selection change at those values is ignored.
            return position != RecyclerView.NO_POSITION && position != Int.MAX_VALUE
        }

        // placeholder entries cannot be selected
        override fun canSetStateForKey(key: Playlist, nextState: Boolean): Boolean {
            // An entry is refused if its pId is -999L or -1L, or if its title equals
            // "video_empty_path".
            return key.pId != -999L && key.pId != -1L && key.title != "video_empty_path"
        }

        /**
         * Any number of playlists can be selected at once, which toggleSelectAll and the batch
         * delete depend on.
         */
        override fun canSelectMultiple(): Boolean {
            return true
        }

    }

}
