/*
 * Shows the video queue as a bottom sheet dialog, lets the user play or remove entries, and
 * switches the player's play mode. The factory packs the list, the current video, the selected
 * position and the mode into arguments; onCreate reads them back, and onViewCreated builds the
 * list adapter before attaching its click handlers. Row clicks go straight to the shared
 * VideoPlayerManager and are then reported through PlaylistListener. The owner keeps the highlight
 * and the count in step by calling setSelectedPosition, removeVideoAt and renameVideo.
 */
package app.playlist.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemHeaderBinding
import app.binding.ItemPlaylistBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import androidx.core.content.ContextCompat
import edgeinsets.SystemBarUtils
import model.VideoItem
import res.ColorRes
import res.DrawableRes
import res.ResourceIds
import res.StringRes
import res.StyleRes
import resource.ResourceUtil
import util.DateUtils

class VideoPlaylistDialog : DialogFragment() {
    /**
     * Null until setupRecyclerView runs, so the public update methods do nothing before the view
     * is built.
     */
    private var adapter: PlaylistAdapter? = null
    /**
     * Only set in onCreateView, so any method that touches the views fails if it is called before
     * then.
     */
    private lateinit var binding: ItemHeaderBinding
    private lateinit var videoList: MutableList<VideoItem>
    /**
     * Both this and initialVideo are read from the same "playVideo" argument.
     */
    private var playingVideo: VideoItem? = null
    private var initialVideo: VideoItem? = null
    private var listener: PlaylistListener? = null
    private var playPosition: Int = 0
    /**
     * Holds a value from 0 to 3 and is overwritten by cyclePlayMode and updatePlayModeView.
     */
    private var playMode: Int = 0

    interface PlaylistListener {
        fun onPlayListRemoved(video: VideoItem, position: Int)
        fun onPlayChanged(video: VideoItem, position: Int)
        fun onClickPlayMode()
    }

    companion object {
        /**
         * Nullable because canonicalName returns null for classes that have no canonical name.
         */
        val TAG: String? = VideoPlaylistDialog::class.java.canonicalName

        /**
         * The keys written here must match the ones onCreate reads; playVideo may be null, and the
         * list is passed as an ArrayList so it can go into the Bundle.
         */
        fun newInstance(
            videoList: ArrayList<VideoItem>,
            playVideo: VideoItem? = null,
            playPosition: Int,
            playMode: Int
        ): VideoPlaylistDialog {
            val fragment = VideoPlaylistDialog()
            val args = Bundle()
            args.putParcelableArrayList("videoList", videoList)
            args.putParcelable("playVideo", playVideo)
            args.putInt("playPosition", playPosition)
            args.putInt("playMode", playMode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        SystemBarUtils.setBarColorsAndAppearance(requireActivity())
        arguments?.apply {
            // The parceled ArrayList is used as the mutable backing list that the adapter and
            // renameVideo share.
            videoList = getParcelableArrayList<VideoItem>("videoList") as MutableList<VideoItem>
            playingVideo = getParcelable("playVideo")
            playPosition = getInt("playPosition", 0)
            playMode = getInt("playMode", 0)
            initialVideo = getParcelable("playVideo")
        }
        setStyle(2, StyleRes.playlist_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.orientation = LinearLayout.VERTICAL
        // This must run before the click listener below is set, because it creates the adapter; if
        // the order were swapped, adapter?. would skip the listener without any error.
        setupRecyclerView()
        binding.titleText.setText(getString(StringRes.playlist_title))
        val countSize = videoList.size

        binding.countText.setText(countSize.toString())

        updatePlayModeView(requireActivity(), playMode)

        adapter?.setOnItemClickListener(object : PlaylistAdapter.OnItemActionListener {

            // Starts playback of the tapped index right away but does not move the highlight; the
            // owner has to call setSelectedPosition for that.
            override fun onPlayClick(video: VideoItem, position: Int) {
                val player = VideoPlayerManager.getInstance(requireActivity().getApplicationContext())
                player.playAt(position, paused = false)
                listener?.onPlayChanged(video, position)
            }

            override fun onRemoveClick(video: VideoItem, position: Int) {
                val player = VideoPlayerManager.getInstance(requireActivity().getApplicationContext())
                // The current video is read before the removal, because after it the player may
                // report a different current item and the comparison below could not tell if the
                // playing video was removed.
                val currentVideo = player.getCurrentVideo()
                player.removeVideos(listOf(video), true)

                // If the queue is now empty, a broadcast is sent; otherwise playback only stops
                // when the removed video was the one playing.
                if (player.videoList().size == 0) {
                    val intent = Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY")
                    requireActivity().sendBroadcast(intent)
                } else {
                    if (currentVideo != null && currentVideo.id == video.id) {
                        player.stop()
                    }
                }
                // The count shown comes from the player's list size, not from this dialog's
                // videoList.
                removeVideoAt(position, player.videoList().size)
                listener?.onPlayListRemoved(video, position)
            }
        })

        binding.subtitleText.setOnClickListener {
            onPlayModeClick(it)
        }

        binding.thumbnail.setOnClickListener {
            onPlayModeButtonClick(it)
        }

        binding.iconImage.setOnClickListener {
            onCloseClick(it)
        }
    }

    // Intentionally does not call super, so no state is saved.
    override fun onSaveInstanceState(outState: Bundle) {

    }

    private fun onCloseClick(view: View) {
        dismiss()
    }


    /**
     * Steps: the mode is cycled first, then the label is refreshed, so the toast shows the new
     * mode's text.
     */
    private fun onPlayModeClick(view: View) {
        cyclePlayMode()
        updatePlayModeView(requireActivity(), playMode)
        listener?.onClickPlayMode()
        Toast.makeText(context, binding.subtitleText.text.toString(), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Does the same as onPlayModeClick, except that the toast is shown before the listener is
     * told.
     */
    private fun onPlayModeButtonClick(view: View) {
        cyclePlayMode()
        updatePlayModeView(requireActivity(), playMode)

        Toast.makeText(context, binding.subtitleText.text.toString(), Toast.LENGTH_SHORT)
            .show()
        listener?.onClickPlayMode()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val params = attributes
            params.dimAmount = 0.6f
            // The height is 56% of the screen; for example, a 2000-pixel-tall display gives (2000
            // * 0.56).toInt() = 1120 pixels at full width, anchored to the bottom.
            val metrics: DisplayMetrics = resources.getDisplayMetrics()
            val heightRatio = 0.56
            val dialogHeight = (metrics.heightPixels * heightRatio).toInt()
            setGravity(Gravity.BOTTOM)
            setLayout(metrics.widthPixels, dialogHeight)
            setAttributes(params)
            // The transparent drawable replaces the default window background, so only the
            // inflated layout draws behind the content.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    fun setListener(listener: PlaylistListener) {
        this.listener = listener
    }

    /**
     * The old and new rows are both rebound so the old one loses its highlight and the new one
     * gains it; for example, moving from 2 to 5 refreshes rows 2 and 5.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        adapter?.apply {
            val lastSelectedPosition = getSelectedPosition()
            setSelectedPosition(selectedPosition)
            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(getSelectedPosition())
        }
    }

    /**
     * Stores the mode even when it is outside 0 to 3, but in that case leaves the label and icon
     * unchanged.
     */
    fun updatePlayModeView(context: Context, mode: Int) {
        playMode = mode
        when (playMode) {
            0 -> {
                binding.subtitleText.setText(context.getString(StringRes.play_mode_0))
                binding.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        DrawableRes.ic_play_mode_0
                    )
                )
            }

            1 -> {
                binding.subtitleText.setText(context.getString(StringRes.play_mode_1))
                binding.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        DrawableRes.ic_play_mode_1
                    )
                )
            }

            2 -> {
                binding.subtitleText.setText(context.getString(StringRes.play_mode_2))
                binding.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        DrawableRes.ic_play_mode_2
                    )
                )
            }

            3 -> {
                binding.subtitleText.setText(context.getString(StringRes.play_mode_3))
                binding.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        DrawableRes.ic_play_mode_3
                    )
                )
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setLayoutManager(
            LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        // The adapter gets the same list object as videoList, so renameVideo's changes show up
        // when rows are rebound.
        adapter = PlaylistAdapter(requireActivity(), this.videoList)
        adapter?.setSelectedPosition(playPosition)
        binding.recyclerView.setAdapter(adapter)
        // Scrolls so the starting row is visible when the dialog opens.
        binding.recyclerView.scrollToPosition(playPosition)
    }

    /**
     * Callers pass the list size after removal, which is shown as the count.
     */
    fun removeVideoAt(positionToRemove: Int, newSize: Int) {
        binding.titleText.setText(getString(StringRes.playlist_title))
        binding.countText.setText(newSize.toString())
        adapter?.apply {
            notifyItemRemoved(positionToRemove)
            // Rows after the removed one move up by one, so the highlight index follows them; for
            // example, with 4 selected, removing row 1 sets it to 3 and rebinds row 3. Removing
            // the selected row itself leaves the index as it was.
            if (positionToRemove < getSelectedPosition()) {
                setSelectedPosition(getSelectedPosition() - 1)
                notifyItemChanged(getSelectedPosition())
            }
        }

    }

    /**
     * Looks up the video by id in the dialog's videoList and rebuilds displayName as title, a dot
     * and the extension; for example, "clip" with "mp4" gives "clip.mp4". Nothing is redrawn when
     * no id matches or the adapter is not built yet.
     */
    fun renameVideo(reVideo: VideoItem, title: String) {
        adapter?.apply {
            var index = -1
            for (i in videoList.indices) {
                if (videoList[i].id == reVideo.id) {
                    videoList[i].title = title
                    videoList[i].displayName = title + "." + reVideo.extension
                    index = i
                }
            }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Any configuration change closes the dialog; the state-loss variant does not throw if state
     * has already been saved.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismissAllowingStateLoss()
    }


    /**
     * Draws each video row with its title and formatted duration and highlights the row at
     * selectedPosition; clicks are passed on to OnItemActionListener.
     */
    class PlaylistAdapter(
        private val context: Context,
        private val videos: List<VideoItem>
    ) :
        RecyclerView.Adapter<PlaylistAdapter.ViewHolder>() {

        /**
         * A value of -1 means no row is highlighted until the dialog sets one.
         */
        private var selectedPosition = -1
        private var listener: OnItemActionListener? = null

        interface OnItemActionListener {
            fun onPlayClick(video: VideoItem, position: Int)
            fun onRemoveClick(video: VideoItem, position: Int)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(
                ItemPlaylistBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            holder.bindItem(position)
        }

        override fun getItemCount(): Int {
            return videos.size
        }

        fun getSelectedPosition(): Int {
            return this.selectedPosition
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }

        fun setOnItemClickListener(listener: OnItemActionListener) {
            this.listener = listener
        }

        inner class ViewHolder(val binding: ItemPlaylistBinding) :
            RecyclerView.ViewHolder(
                binding.getRoot()
            ),
            View.OnClickListener {

            init {
                binding.root.setOnClickListener(this)
                binding.removeButton.setOnClickListener(this)
            }

            fun bindItem(position: Int) {
                val video = videos.get(position)
                binding.titleText.setText(video.title)
                binding.durationText.setText(
                    DateUtils.formatTime(
                        video.duration,
                        DateUtils.getTimePattern(video.duration)
                    )
                )
                // Only the selected row shows a thumbnail; Glide first requests a copy at 10% of
                // full size and uses the placeholder while loading and on error. Other rows hide
                // the thumbnail view.
                if (position == selectedPosition) {
                    binding.titleText.setTextColor(
                        ResourceUtil.getColor(
                            context,
                            ColorRes.playlist_selected_text
                        )
                    )
                    binding.durationText.setTextColor(
                        ResourceUtil.getColor(
                            context,
                            ColorRes.playlist_selected_text
                        )
                    )
                    binding.thumbnail.setVisibility(View.VISIBLE)
                    Glide.with(context)
                        .load(video.thumbnail)
                        .thumbnail(0.1f)
                        .error(DrawableRes.ic_video_placeholder)
                        .placeholder(DrawableRes.ic_video_placeholder)
                        .into(binding.thumbnail)
                } else {
                    binding.titleText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes.playlist_text
                        )
                    )
                    binding.durationText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes.playlist_text
                        )
                    )
                    binding.thumbnail.setVisibility(View.GONE)
                }
            }

            override fun onClick(v: View) {
                // The position is read at click time instead of being captured at bind time, so
                // the index is still correct after earlier rows have been removed; NO_POSITION
                // means the holder is no longer bound to an item.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION || videos.isEmpty() == true) return

                // Only the remove button counts as a remove; a click anywhere else on the row
                // plays the video.
                if (v.id == ResourceIds.remove_button) {
                    listener?.onRemoveClick(videos[position], position)
                } else {
                    listener?.onPlayClick(videos[position], position)
                }
            }
        }
    }

    // Advances the player's current play mode: 0 -> 1 -> 2 -> 3 -> 0.
    private fun cyclePlayMode() {
        val player = VideoPlayerManager.getInstance(
            requireActivity().getApplicationContext()
        )
        // The cycle starts from the player's own mode, not the dialog's copy, so a mode changed
        // elsewhere is not skipped. Unknown values restart at 0.
        playMode = player.playMode
        when (playMode) {
            0 -> playMode = 1

            1 -> playMode = 2

            2 -> playMode = 3

            3 -> playMode = 0

            else -> playMode = 0
        }

        // The player shuffles in mode 3 itself.
        player.playMode = playMode
    }

}
