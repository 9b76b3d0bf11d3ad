/*
 * Binds VideoItem rows for a ListAdapter, which diffs submitted lists by videoId. The layout mode
 * doubles as the view type, choosing between ItemMediaBinding rows and VideoItemBinding cells. The
 * selection is a set of video ids kept across rebinds and shown as a check box or a dimmed
 * thumbnail. Taps, long taps and the more button go to the one OnItemClickListener; in select mode
 * a tap toggles the id first, and the listener is still told.
 */
package com.fenvaro.videolibrary.ui.recent

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.ItemMediaBinding
import app.binding.VideoItemBinding
import app.util.FileSizeFormatter
import model.VideoItem
import util.DateUtils

/**
 * The rows of a video list: a list row (layout mode 0) or a grid cell (mode 1). In "un_select_mode"
 * every row shows a check box and a tap checks it; in "no_select_mode" a tap plays.
 */
class VideoAdapter(private val activity: FragmentActivity) : ListAdapter<VideoItem, VideoAdapter.ViewHolder>(DIFF) {

    interface OnItemClickListener {
        fun onItemClick(video: VideoItem, position: Int)
        fun onItemLongClick(view: View, video: VideoItem, position: Int)
        /** The row's more button: the per-video actions. */
        fun onMoreClick(video: VideoItem, position: Int)
    }

    class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    private var listener: OnItemClickListener? = null
    /** Grid to begin with, as the list's first layout manager is a grid. */
    private var layoutMode = 1
    private var selectMode = "no_select_mode"
    private var searchKey = ""
    private var thumbnailSize: Pair<Float, Float>? = null
    /**
     * Ids, not positions, so the selection holds through reordering and diffing; it is public for
     * the host to read.
     */
    val selectedIds = LinkedHashSet<Long>()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Thumbnail width and height in dp for list rows. */
    fun setThumbnailSize(width: Float, height: Float) {
        // Applied only to list rows; null leaves the layout's own size.
        thumbnailSize = Pair(width, height)
    }

    fun setSelectMode(mode: String) {
        selectMode = mode
        // Leaving select mode empties the selection; switching into it keeps what was set.
        if (mode == "no_select_mode") selectedIds.clear()
        notifyDataSetChanged()
    }

    fun isSelecting() = selectMode == "un_select_mode"

    fun setSelectedVideos(videos: List<VideoItem>) {
        selectedIds.clear()
        videos.forEach { selectedIds.add(it.videoId) }
        notifyDataSetChanged()
    }

    fun setSearchKey(key: String) {
        // No rebind here: the new key shows as rows are next bound.
        searchKey = key
    }

    fun getLayoutMode() = layoutMode

    fun setLayoutMode(mode: Int) {
        layoutMode = mode
        notifyDataSetChanged()
    }

    /**
     * The view type is the layout mode, so after a switch RecyclerView makes new holders of the
     * right kind instead of reusing old ones.
     */
    override fun getItemViewType(position: Int) = layoutMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(activity)
        if (viewType == 1) {
            val binding = VideoItemBinding.inflate(inflater, parent, false)
            // 120 dp in pixels: at density 2.5 a cell is 300 px tall.
            binding.root.layoutParams.height = (120 * activity.resources.displayMetrics.density).toInt()
            return ViewHolder(binding)
        }
        return ViewHolder(ItemMediaBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = getItem(position)
        // Title, else display name, else empty, with the search key marked.
        val title = highlight(video.title ?: video.displayName ?: "")
        val duration = DateUtils.formatTime(video.duration, DateUtils.getTimePattern(video.duration))
        when (val binding = holder.binding) {
            is VideoItemBinding -> {
                binding.titleText.text = title
                binding.durationText.text = duration
                // A grid cell has no check box: a selected one shows darker.
                binding.thumbnail.setColorFilter(if (video.videoId in selectedIds) Color.argb(128, 0, 0, 0) else Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP)
            }
            is ItemMediaBinding -> {
                binding.title.text = title
                binding.duration.text = duration
                binding.size.text = "  " + FileSizeFormatter.formatSize(video.size)
                binding.badge.visibility = if (video.isRecentAdded) View.VISIBLE else View.GONE
                binding.selectBox.visibility = if (isSelecting()) View.VISIBLE else View.GONE
                binding.selectBox.isChecked = video.videoId in selectedIds
                // The box only shows the state; a tap on it falls through to the row, whose click
                // toggles the id.
                binding.selectBox.isClickable = false
                thumbnailSize?.let { (w, h) ->
                    val density = activity.resources.displayMetrics.density
                    // Example: 120 by 68 dp at density 2 gives 240 by 136 px.
                    binding.thumbnail.layoutParams.width = (w * density).toInt()
                    binding.thumbnail.layoutParams.height = (h * density).toInt()
                }
            }
        }
        // The row's activated state follows the selection in both layouts.
        holder.itemView.isActivated = video.videoId in selectedIds
        holder.itemView.setOnClickListener {
            // The position is read at click time, since rows move after binding; a row being
            // removed gives NO_POSITION and the tap is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (isSelecting()) {
                if (!selectedIds.remove(video.videoId)) selectedIds.add(video.videoId)
                // Only this row is rebound; the listener hears the tap in both modes.
                notifyItemChanged(pos)
            }
            listener?.onItemClick(video, pos)
        }
        // List rows use icon and grid cells use moreIcon as the more button.
        val more = (holder.binding as? ItemMediaBinding)?.icon ?: (holder.binding as VideoItemBinding).moreIcon
        // The position passed is read at tap time and may be NO_POSITION.
        more.setOnClickListener { listener?.onMoreClick(video, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { view ->
            listener?.onItemLongClick(view, video, holder.bindingAdapterPosition)
            true
        }
    }

    /** The search key is shown in colour wherever it appears in the title, ignoring case. */
    private fun highlight(title: String): CharSequence {
        if (searchKey.isEmpty()) return title
        val text = SpannableString(title)
        var start = title.indexOf(searchKey, ignoreCase = true)
        while (start >= 0) {
            text.setSpan(ForegroundColorSpan(Color.RED), start, start + searchKey.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The next search starts after this match, so matches never overlap: title "Cat cat"
            // with key "CAT" colours 0..3 and 4..7.
            start = title.indexOf(searchKey, start + searchKey.length, ignoreCase = true)
        }
        return text
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<VideoItem>() {
            // The same id means the same row; a row is rebound only when title, path or isChecked
            // changes, and a change to any other field alone does not rebind it.
            override fun areItemsTheSame(oldItem: VideoItem, newItem: VideoItem) = oldItem.videoId == newItem.videoId
            override fun areContentsTheSame(oldItem: VideoItem, newItem: VideoItem) =
                oldItem.title == newItem.title && oldItem.path == newItem.path && oldItem.isChecked == newItem.isChecked
        }
    }
}
