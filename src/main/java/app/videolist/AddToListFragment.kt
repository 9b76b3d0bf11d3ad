/*
 * Shows a message label and, only when function is 4, an entry for creating a new named playlist.
 * A click opens a naming dialog whose result reaches VideoPickListener, which looks the name up
 * through fetchFolderInfo. A null lookup launches a video picker, and any other result shows a
 * list_exists toast. When the picker returns, onPickResult creates the playlist from
 * pendingListName and the picked videos. pendingListName carries the chosen name from the dialog
 * callback to the picker result.
 */
package app.videolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import app.binding.ItemLinearBinding
import dialog.PlaylistDialogs
import listener.OnResultListener
import res.StringRes
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import com.fenvaro.videolibrary.ui.search.SearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VideoItem

class AddToListFragment : BaseFragment() {
    private lateinit var mBinding: ItemLinearBinding
    /**
     * Defaults to 4, the same fallback getInt uses, so a fragment built without arguments still
     * shows the add entry.
     */
    private var function = 4
    private var message = ""

    private val viewModel: VideoViewModel by lazy { createViewModel() }

    private var pendingListName = ""

    /**
     * Registered in a property initializer so registration happens during construction, before the
     * fragment reaches STARTED, as the Activity Result API requires.
     */
    private val pickVideosLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPickResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            function =
                getInt("function", 4)
            // A missing key falls back to no_data; the check below also replaces a present but
            // empty message.
            message = getString("message")
                ?: getString(StringRes.no_data)
            if (message.isEmpty()) {
                message = getString(StringRes.no_data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = ItemLinearBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.root.visibility = View.VISIBLE
        mBinding.label.text = message
        // The "add list" entry is only offered for function 4
        mBinding.llAddList.visibility =
            if (function == 4) View.VISIBLE else View.GONE
        mBinding.llAddList.setOnClickListener { onAddClick(it) }
    }

    override fun refreshData() {
    }

    private fun onPickResult(result: ActivityResult) {
        val intent = result.data
        val userSelectedVideoList =
            intent?.getParcelableArrayListExtra<VideoItem>("video_list")
        // Nothing is created if the picker was cancelled, returned no data or an empty list, or no
        // name was set.
        if (pendingListName.isNotEmpty() && userSelectedVideoList?.isNotEmpty() == true) {
            viewModel.createPlayList(pendingListName, userSelectedVideoList)
        }
    }

    inner class VideoPickListener : OnResultListener<String> {
        override fun onResult(result: String) {
            pendingListName = result
            // The lookup runs on the IO dispatcher; the launcher and Toast calls are switched back
            // to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val playList = viewModel.fetchFolderInfo(result)
                withContext(Dispatchers.Main) {
                    if (playList == null) {
                        // Launches the picker with an empty preselection and the new name in its
                        // title, and onPickResult handles the reply.
                        pickVideosLauncher.launch(
                            SearchActivity.factory.createIntent(
                                requireContext(), "", 5,
                                getString(StringRes.add_to_list_title, result), 1116, ArrayList<VideoItem>()
                            )
                        )
                    } else {
                        Toast.makeText(requireContext(), StringRes.list_exists, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Scoped to the activity, so fragments of the same activity asking for VideoViewModel get one
     * shared instance.
     */
    private fun createViewModel(): VideoViewModel {
        return ViewModelProvider(
            requireActivity(),
            VideoViewModelFactory(requireActivity().application)
        )[VideoViewModel::class.java]
    }

    private fun onAddClick(view: View) {
        PlaylistDialogs.show(
            parentFragmentManager,
            null,
            VideoPickListener(),
        )
    }

    companion object {
        private var TAG: String = AddToListFragment::class.java.simpleName

        /**
         * Stores function and message in the arguments bundle, where onCreate reads them back
         * under the same keys.
         */
        fun newInstance(function: Int, message: String): AddToListFragment {
            return AddToListFragment().apply {
                arguments = Bundle().apply {
                    putInt("function", function)
                    putString("message", message)
                }
            }
        }

        /**
         * Returns the class simple name, for use as a fragment transaction tag.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
