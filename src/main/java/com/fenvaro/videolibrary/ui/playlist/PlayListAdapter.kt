/*
 * Fills a RecyclerView with Playlist rows, and with an ad frame for rows whose pId equals
 * activeId, using the view from the AdManager provider. Submitted lists are diffed by
 * PlaylistDiffCallback. getItemViewType picks a layout, onCreateViewHolder inflates it, and
 * onBindViewHolder either fills a playlist row through bindItem or shows the ad in the frame.
 * Clicks go to the OnPlaylistItemListener, while PlaylistTouchResolver and PlaylistKeyProvider let
 * a SelectionTracker map touches and positions to Playlist keys. Checkboxes reflect selection only
 * after setSelectionTracker is called, and setSelectionMode rebinds every row.
 */
package com.fenvaro.videolibrary.ui.playlist

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import app.binding.FrameWrapperBinding
import app.binding.ItemProgressBinding
import ads.AdManager
import ads.AdView2
import res.ImageRes
import res.PluralsRes
import res.ResourceIds
import model.Playlist

/**
 * spanCount sets the view type of ordinary rows, and selectable decides whether the more button
 * may show outside selection mode.
 */
class PlayListAdapter(
    private val mContext: Activity,
    private var spanCount: Int = 0,
    private val selectable: Boolean = true
) : ListAdapter<Playlist, PlayListAdapter.ViewHolder>(PlaylistDiffCallback()) {

    /**
     * Read only in bindItem to tick checkboxes; while null, every checkbox stays unchecked.
     */
    private var selectionTracker: SelectionTracker<Playlist>? = null
    private var listener: OnPlaylistItemListener? = null
    /**
     * Any value other than SELECTION_MODE_NONE shows the checkboxes and hides the more button.
     */
    private var selectionMode: String = SELECTION_MODE_NONE
    /**
     * Stays null when AdManager has no provider, and ad rows then stay empty.
     */
    private var adHelper: AdView2? = null

    /**
     * Rows whose pId equals this value form the ad slot: they get their own view type, ignore
     * clicks and match any row when diffing.
     */
    private var activeId = NO_ID

    init {
        AdManager.getProvider()?.apply {
            adHelper = getAdView()
        }
    }

    inner class ViewHolder(
        val binding: ViewBinding
    ) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {

            binding.root.setOnClickListener(this)

            binding.root.findViewById<AppCompatImageView?>(
                ResourceIds.ivMore
            )?.apply {
                setOnClickListener(this@ViewHolder)
            }
        }

        /**
         * bindingAdapterPosition resolves the click against the adapter's current data;
         * NO_POSITION means the holder is being removed, so the click is dropped.
         */
        override fun onClick(v: View?) {
            val position = bindingAdapterPosition

            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val item = getItem(position)
            // Ad slot rows report no clicks.
            if (item.pId == activeId) {
                return
            }
            if (v == null) {
                return
            }

            // The root and the more icon share this listener, so the view id decides which
            // callback fires.
            if (v.id == ResourceIds.ivMore) {
                listener?.onMoreClick(
                    v,
                    getItem(position),
                    position
                )
            } else {
                listener?.onItemClick(
                    getItem(position),
                    position
                )
            }
        }

        /**
         * The position is read on each call, so the tracker sees where the holder is now, not
         * where it was when the details were made.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Playlist> {
            return object : ItemDetailsLookup.ItemDetails<Playlist>() {

                override fun getPosition(): Int {
                    return bindingAdapterPosition
                }

                override fun getSelectionKey(): Playlist {
                    return getItem(bindingAdapterPosition)
                }
            }
        }
    }

    class PlaylistTouchResolver(
        private val mRecyclerView: RecyclerView
    ) : ItemDetailsLookup<Playlist>() {

        /**
         * A touch on no child falls back to EmptyTouchDetails instead of null; the cast assumes
         * every child holder is this adapter's ViewHolder.
         */
        override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<Playlist> {
            return mRecyclerView.findChildViewUnder(
                e.x,
                e.y
            )?.let { view ->

                (mRecyclerView.getChildViewHolder(view) as ViewHolder)
                    .getItemDetails()
            } ?: emptyItemDetails()
        }

        private fun emptyItemDetails(): ItemDetailsLookup.ItemDetails<Playlist> {
            return EmptyTouchDetails()
        }

        /**
         * Position Int.MAX_VALUE lies beyond any row index, and each call builds a new Playlist as
         * the key.
         */
        internal class EmptyTouchDetails : ItemDetailsLookup.ItemDetails<Playlist>() {
            override fun getPosition(): Int {
                return Int.MAX_VALUE
            }

            override fun getSelectionKey(): Playlist {
                return Playlist(-1, "video_empty_path")
            }
        }
    }

    /**
     * SCOPE_CACHED means the tracker asks for keys only of rows that are bound or cached.
     */
    class PlaylistKeyProvider(
        private val mAdapter: PlayListAdapter
    ) : ItemKeyProvider<Playlist>(
        ItemKeyProvider.SCOPE_CACHED
    ) {

        override fun getKey(
            position: Int
        ): Playlist {
            return mAdapter.getItem(position)
        }

        /**
         * Scans linearly using Playlist equality, so the cost grows with list length; a key no
         * longer in currentList gives -1, the value of RecyclerView.NO_POSITION.
         */
        override fun getPosition(
            key: Playlist
        ): Int {

            val list = mAdapter.currentList

            list.forEachIndexed { index, playlist ->
                if (playlist == key) return index
            }
            return -1
        }
    }

    private class PlaylistDiffCallback : DiffUtil.ItemCallback<Playlist>() {

        override fun areItemsTheSame(
            oldItem: Playlist,
            newItem: Playlist
        ): Boolean {
            // An item with NO_ID matches any other item, so the ad slot row is kept and rebound in
            // place rather than removed and inserted.
            return oldItem.pId == NO_ID || newItem.pId == NO_ID || oldItem.pId == newItem.pId
        }

        override fun areContentsTheSame(
            oldItem: Playlist,
            newItem: Playlist
        ): Boolean {
            // Only these three fields are compared, so a change to any other Playlist field alone
            // does not rebind the row.
            return TextUtils.equals(oldItem.title, newItem.title)
                    && oldItem.videoCount == newItem.videoCount
                    && oldItem.thumbnail == newItem.thumbnail
        }

        /**
         * Example: with the same pId, a title going from "A" to "B" while videoCount goes from 3
         * to 4 yields a Bundle holding only changed_title = "B". If only videoCount changes, the
         * Bundle stays empty and the default payload is returned.
         */
        override fun getChangePayload(
            oldItem: Playlist,
            newItem: Playlist
        ): Any? {

            if (oldItem.pId != newItem.pId) {
                return super.getChangePayload(oldItem, newItem)
            }

            val payload = Bundle()

            if (!TextUtils.equals(oldItem.title, newItem.title)) {
                payload.putString(
                    PAYLOAD_CHANGED_TITLE,
                    newItem.title
                )
            }

            if (payload.size() == 0) {
                return super.getChangePayload(oldItem, newItem)
            }

            return payload
        }
    }

    interface OnPlaylistItemListener {

        fun onItemClick(
            playlist: Playlist,
            position: Int
        )

        fun onMoreClick(
            view: View,
            playlist: Playlist,
            position: Int
        )
    }

    fun setListener(
        listener: OnPlaylistItemListener?
    ) {
        this.listener = listener
    }

    fun setSelectionTracker(
        tracker: SelectionTracker<Playlist>?
    ) {
        this.selectionTracker = tracker
    }

    /**
     * Rebinds every row with a selection-mode payload, so checkbox and more-button visibility
     * follow the new mode at once.
     */
    fun setSelectionMode(
        mode: String
    ) {
        this.selectionMode = mode

        notifyItemRangeChanged(
            0,
            itemCount,
            Bundle().apply {
                putString(
                    PAYLOAD_SELECTION_MODE,
                    mode
                )
            }
        )
    }

    fun getSelectionMode(): String {
        return selectionMode
    }

    override fun getItemViewType(
        position: Int
    ): Int {
        val playlist = getItem(position)
        // The ad slot uses type 2 (3 in list mode); other items use the span count as their view type.
        return if (playlist.pId == activeId) {
            if (spanCount == 1) {
                3
            } else {
                2
            }
        } else {
            spanCount
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        // Only view type 2 inflates the frame wrapper; every other type, including 3, gets the
        // playlist item layout.
        val binding = if (viewType == 2) {
            FrameWrapperBinding.inflate(
                LayoutInflater.from(mContext),
                parent,
                false
            )
        } else {
            ItemProgressBinding.inflate(
                LayoutInflater.from(mContext),
                parent,
                false
            )
        }

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val playlist = getItem(position)
        // Example: position 4 gives "4playlistTag".
        val adTag = position.toString() + "playlistTag"

        when (val v = holder.binding) {
            is ItemProgressBinding -> {
                bindItem(
                    playlist,
                    v.ivCover,
                    v.ivNew,
                    v.ivMore,
                    v.tvTitle,
                    v.tvNum,
                    v.cbSelect
                )
            }

            is FrameWrapperBinding -> {
                // The tag is set before show is called, so a holder loads an ad only on its first
                // bind; later binds, even at another position, find the tag and skip the ad.
                if (holder.itemView.tag == null && adTag != holder.itemView.tag) {
                    holder.itemView.tag = adTag

                    adHelper?.show(
                        mContext,
                        v.root,
                        holder.itemView,
                    ) { }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The default implementation forwards to the full bind, so title and selection-mode
        // payloads rebind the whole row.
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun bindItem(
        playlist: Playlist,
        ivCover: ShapeableImageView,
        ivOverlay: ShapeableImageView,
        ibMore: AppCompatImageView,
        tvTitle: AppCompatTextView,
        tvCount: AppCompatTextView,
        cbSelect: AppCompatCheckBox
    ) {
        // One drawable serves both as the placeholder while loading and as the fallback when the
        // thumbnail fails to load.
        val placeholderDrawableRes = ImageRes.placeholder
        Glide.with(mContext)
            .load(playlist.thumbnail)
            .placeholder(
                ContextCompat.getDrawable(
                    mContext,
                    placeholderDrawableRes
                )
            )
            .error(
                ContextCompat.getDrawable(
                    mContext,
                    placeholderDrawableRes
                )
            )
            .into(ivCover)

        tvTitle.text = playlist.title

        // videoCount is both the plural quantity and the format argument, so a count of 1 picks
        // the singular form and still shows the number.
        tvCount.text = mContext.resources.getQuantityString(
            PluralsRes.videoCount,
            playlist.videoCount,
            playlist.videoCount
        )

        cbSelect.visibility =
            if (selectionMode != SELECTION_MODE_NONE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        ibMore.visibility =
            if (selectionMode == SELECTION_MODE_NONE && selectable) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // With no tracker set, every box stays unchecked.
        cbSelect.isChecked =
            selectionTracker?.isSelected(playlist) ?: false
    }

    companion object {
        /**
         * The pId value that marks the ad slot row, which areItemsTheSame treats as matching any
         * item.
         */
        private const val NO_ID = -999L
        private const val SELECTION_MODE_NONE = "no_select_mode"
        private const val PAYLOAD_SELECTION_MODE = "selection_mode"
        private const val PAYLOAD_CHANGED_TITLE = "changed_title"
    }
}
