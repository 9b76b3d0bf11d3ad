/*
 * Each VideoItem from the ListAdapter, diffed by VideoAdapter.DIFF, is bound into a fixed-size
 * cell, and taps go to the ItemListener given to setListener. A plain video reports a click with
 * its current adapter position. A long press goes out only while setSelectable has left selection
 * on. Both setters only store a value that the click lambdas read when a tap happens, so they can
 * be called before or after binding and still take effect.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.VideoItemBinding
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import library.R
import model.VideoItem
import util.DateUtils

/**
 * The home library's recent strip: one small cell per video. A checked video is the strip's last
 * cell, shown as "more": a tap on it asks for the whole list (onSelectAll) instead of playing it.
 */
class BaseAdapter(private val activity: FragmentActivity) : ListAdapter<VideoItem, BaseAdapter.ViewHolder>(VideoAdapter.DIFF) {

    /**
     * Callbacks for the strip; pos is the holder's adapter position read at tap time, not at bind
     * time.
     */
    interface ItemListener {
        fun onItemClick(video: VideoItem, pos: Int)
        fun onItemLongClick(view: View, video: VideoItem, pos: Int)
        fun onSelectAll()
    }

    class ViewHolder(val binding: VideoItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var listener: ItemListener? = null
    /**
     * Gates long presses: while false no callback is made and the long click reports unhandled, so
     * the view's default long-click handling goes on.
     */
    private var selectable = true

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = VideoItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        // Cells are 128 by 80 dp with an 8 dp end margin; at density 2.0 that is 256 by 160 px
        // with a 16 px margin.
        val density = activity.resources.displayMetrics.density
        binding.root.layoutParams = RecyclerView.LayoutParams((128 * density).toInt(), (80 * density).toInt())
            .apply { marginEnd = (8 * density).toInt() }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = getItem(position)
        // isChecked marks the "more" cell here, not a user selection.
        val more = video.isChecked
        holder.binding.titleText.text = if (more) activity.getString(R.string.more) else video.title ?: video.displayName
        holder.binding.durationText.text =
            if (more) "" else DateUtils.formatTime(video.duration, DateUtils.getTimePattern(video.duration))
        holder.itemView.setOnClickListener {
            // Read at click time because items can shift after binding; NO_POSITION, while the
            // holder is being removed, drops a plain video's click.
            val pos = holder.bindingAdapterPosition
            if (more) listener?.onSelectAll() else if (pos != RecyclerView.NO_POSITION) listener?.onItemClick(video, pos)
        }
        holder.itemView.setOnLongClickListener { view ->
            if (selectable) listener?.onItemLongClick(view, video, holder.bindingAdapterPosition)
            // Returns selectable, so the long press is consumed only when it was passed on.
            selectable
        }
    }
}
