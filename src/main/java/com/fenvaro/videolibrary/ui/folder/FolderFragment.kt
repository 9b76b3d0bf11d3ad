/*
 * Shows the folders from the shared VideoViewModel and reloads them when the stored folder order
 * or the grid setting changes. A tap either opens a folder's screen or, outside normal mode,
 * toggles the folder's path in the adapter's selection. Each change rebuilds the folder list in
 * SettingsViewModel, where the host reads what is selected. initData has to run before
 * initObserver, which uses both view models.
 */
package com.fenvaro.videolibrary.ui.folder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FastScrollListBinding
import app.binding.ItemMediaBinding
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import app.util.FileSizeFormatter
import app.video.FolderItem
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import base.BaseFragment
import library.R
import model.VideoItem

/**
 * The library's Folders tab: each folder with its video count and size, in the stored folder
 * order. A tap opens the folder's videos; in select mode a tap checks the folder instead.
 */
class FolderFragment : BaseFragment() {
    private lateinit var binding: FastScrollListBinding
    private lateinit var videoViewModel: VideoViewModel
    private lateinit var libraryViewModel: SettingsViewModel
    private val adapter = FolderAdapter()
    /**
     * Column and flag of the folder order; keeps this default until folderSortLiveData delivers
     * the stored one.
     */
    private var folderSort = Pair("date_modified", false)
    /**
     * False while selecting: rows show check boxes and taps toggle instead of opening.
     */
    private var normalMode = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FastScrollListBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        return binding.root
    }

    override fun initData() {
        // Fetched from the activity under this fragment's tag, so the view model outlives the
        // fragment's views and is shared with anything asking under that key.
        videoViewModel = ViewModelProvider(requireActivity(), VideoViewModelFactory(requireActivity().application))
            .get(FACTORY.getTag(), VideoViewModel::class.java)
        libraryViewModel = ViewModelProvider(requireActivity(), SettingsViewModelFactory(requireActivity().application))
            .get(SettingsViewModel::class.java)
    }

    override fun initObserver() {
        videoViewModel.folderVideos.observe(viewLifecycleOwner) { folders ->
            binding.layoutVideoEmpty.visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
            adapter.folders = folders
            // The whole list is replaced, so every row is bound again.
            adapter.notifyDataSetChanged()
        }
        // A new stored order, or the library's "load" signal, reads the folders again.
        libraryViewModel.folderSortLiveData.observe(viewLifecycleOwner) { sort ->
            folderSort = sort
            load()
        }
        // The value is not used; a change to grid mode only reloads.
        libraryViewModel.isGridModeLiveData.observe(viewLifecycleOwner) { load() }
    }

    /**
     * The stored order comes first in the list, with the default pair after it.
     */
    private fun load() = videoViewModel.requestFolderVideos(listOf(folderSort, Pair("date_modified", false)), false)

    fun isNormalMode() = normalMode

    fun resetSelectionMode() {
        normalMode = true
        adapter.selected.clear()
        // The host's copy of the selection is emptied too.
        libraryViewModel.folderList.clear()
        adapter.notifyDataSetChanged()
    }

    /** Select all: every folder, its videos standing for it in the selection. */
    fun openSelected() {
        normalMode = false
        adapter.selected.clear()
        // The paths of all folders now listed, so the selection matches what is shown.
        adapter.folders.forEach { adapter.selected.add(it.folderPath) }
        updateSelection()
    }

    /** The folders of these videos are gone: they leave the list and the selection. */
    fun updateVideos(videos: ArrayList<VideoItem>) {
        val paths = videos.map { it.folderPath }.toSet()
        // Example: deleted videos under /a and /b take both folders out of the list, and the
        // selection is then reset.
        adapter.folders = adapter.folders.filter { it.folderPath !in paths }
        resetSelectionMode()
    }

    private fun updateSelection() {
        // Rebuilt from scratch in list order each time: one VideoItem per selected folder,
        // carrying only its path and name.
        libraryViewModel.folderList.clear()
        adapter.folders.filter { it.folderPath in adapter.selected }.forEach {
            libraryViewModel.folderList.add(VideoItem().apply { folderPath = it.folderPath; folderName = it.folderName })
        }
        adapter.notifyDataSetChanged()
    }

    private fun open(folder: FolderItem) {
        if (normalMode) {
            FolderVideoDetailActivity.start(requireContext(), folder.folderPath, folder.folderName)
        } else {
            // remove answers false when the path was absent, so one tap adds it and the next takes
            // it away.
            if (!adapter.selected.remove(folder.folderPath)) adapter.selected.add(folder.folderPath)
            updateSelection()
        }
    }

    private inner class FolderAdapter : RecyclerView.Adapter<FolderAdapter.Holder>() {
        var folders: List<FolderItem> = emptyList()
        /**
         * Folder paths; the set keeps each path once, in the order picked.
         */
        val selected = LinkedHashSet<String>()

        inner class Holder(val binding: ItemMediaBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = folders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val folder = folders[position]
            holder.binding.thumbnail.setImageResource(R.drawable.ic_folder)
            holder.binding.title.text = folder.folderName
            // The count picks the plural form and also fills the text.
            holder.binding.subtitle.text = resources.getQuantityString(R.plurals.label, folder.videoCount, folder.videoCount)
            holder.binding.size.text = "  " + FileSizeFormatter.formatSize(folder.folderSize)
            holder.binding.selectBox.visibility = if (normalMode) View.GONE else View.VISIBLE
            holder.binding.selectBox.isChecked = folder.folderPath in selected
            // The listener holds this row's folder, so it is set again on every bind.
            holder.itemView.setOnClickListener { open(folder) }
        }
    }

    class Factory {
        /**
         * Used as the key for the VideoViewModel in initData.
         */
        fun getTag(): String = FolderFragment::class.java.simpleName
        fun newInstance() = FolderFragment()
    }

    companion object {
        @JvmField
        val FACTORY = Factory()

        fun newInstance() = FACTORY.newInstance()
    }
}
