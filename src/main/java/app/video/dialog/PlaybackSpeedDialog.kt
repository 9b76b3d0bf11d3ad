/*
 * Shows a list of playback speeds taken from a string array, highlights the speed the player now
 * uses, and hands a tapped speed to the hosting activity. newInstance stores the orientation flag
 * in the arguments. onCreate reads that flag to pick the style, and onStart uses it to size the
 * window to half the screen at the bottom or the end edge. onViewCreated hides the system bars and
 * wires the adapter, and onDestroyView shows the bars again. Any configuration change dismisses
 * the dialog instead of laying it out again.
 */
package app.video.dialog

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.DialogSpeedBinding
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import decoration.SpaceItemDecoration
import res.ArrayRes
import res.DimenRes
import res.ResourceIds
import res.LayoutIds
import res.StyleRes
import util.ThemeColors

class PlaybackSpeedDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var mBinding: DialogSpeedBinding
    /**
     * Defaults to false when no arguments were set; selects both the style and the window
     * placement.
     */
    private var landscape: Boolean = false
    private var insetsController: WindowInsetsControllerCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `== true` turns a missing arguments bundle into false.
        landscape = arguments?.getBoolean("landscape", false) == true
        setStyle(
            DialogFragment.STYLE_NO_FRAME,
            if (landscape) StyleRes.dialog_landscape else StyleRes.dialog_portrait
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //设置这个就可以进入全屏模式
        dialog?.apply {
            // A tap outside the window dismisses the dialog, which runs onDestroyView and shows
            // the bars again.
            this.setCanceledOnTouchOutside(true)
            window?.apply {
                // These layout flags let the content extend behind the status and navigation bars,
                // and sticky immersive mode hides the bars again after a swipe reveals them.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The display cutout mode exists only from API 28; SHORT_EDGES lets the window
                // draw into the cutout area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val params = attributes
                    params.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    // The changed params take effect on the window only once they are assigned
                    // back to attributes.
                    attributes = params
                }
            }
        }
        // Inflated without attaching, because the fragment adds the returned root itself.
        mBinding = DialogSpeedBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same value passed in onViewCreated, after insetsController was created there. It
        // stays null if onViewCreated never ran.
        insetsController?.show(WindowInsetsCompat.Type.systemBars())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The window size and style were fixed from the old screen metrics and orientation, so the
        // dialog closes rather than keep a stale layout.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // On a 1080x2340 portrait screen this gives a 1080x1170 window at the bottom. In landscape
        // at 2340x1080 it gives 1170x1080 at the end edge.
        dialog?.window?.apply {
            val params = attributes
            params.dimAmount = 0.6f
            val dm = resources.displayMetrics
            if (!landscape) {
                setGravity(Gravity.BOTTOM)
                setLayout(dm.widthPixels, (dm.heightPixels * 0.5).toInt())
            } else {
                setGravity(Gravity.END)
                setLayout((dm.widthPixels * 0.5).toInt(), dm.heightPixels)
            }
            attributes = params
            // A fully transparent background, so only the inflated layout's own background is
            // visible.
            setBackgroundDrawable(ColorDrawable(0x0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same controller is kept so that onDestroyView can undo the hide.
        insetsController = ViewCompat.getWindowInsetsController(view)
        insetsController?.hide(WindowInsetsCompat.Type.systemBars())
        mBinding.recyclerView.apply {
            // The item count comes from a fixed array and never changes while the dialog is shown.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(DimenRes.speed_item_space)))
        }

        // The player's current speed is passed to the adapter only to preselect the matching row.
        val curSpeed = VideoPlayerManager.getInstance(requireContext().applicationContext).getPlaybackSpeed()
        val adapter = SpeedAdapter(requireContext(), curSpeed)
        mBinding.recyclerView.adapter = adapter
        adapter.setOnSpeedSelectedListener(object : OnSpeedSelectedListener {
            override fun onSpeedSelected(index: Int) {
                // The choice is passed on, and the dialog dismissed, only when the activity implements
                // MoreDialog.OnMoreListener.
                val parent = requireActivity()
                if (parent is MoreDialog.OnMoreListener) {
                    parent.onPlaybackSpeedChanged(adapter.getSpeed(index))
                    dismiss()
                }
            }
        })
    }


    /**
     * 播放速度
     */
    inner class SpeedAdapter(
        private val context: Context,
        curSpeed: Float,
    ) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {

        /**
         * Each entry is parsed as a Float here and in getSpeed, so every entry must be numeric
         * text.
         */
        private val speeds: List<String>
        /**
         * Stays -1 when no entry equals the current speed, so no row is highlighted.
         */
        private var selectedIndex = -1
        private var listener: OnSpeedSelectedListener? = null

        init {
            // `resources` resolves to the enclosing fragment's resources, not to the context
            // field.
            val values = resources.getStringArray(ArrayRes.playback_speeds)
            speeds = listOf(*values)
            val count = speeds.size
            // The loop does not break, so the last matching entry wins. The match is exact Float
            // equality: "1.0" matches 1.0f.
            for (i in 0 until count) {
                if (speeds[i].toFloat() == curSpeed) {
                    selectedIndex = i
                }
            }
        }

        fun setOnSpeedSelectedListener(listener: OnSpeedSelectedListener) {
            this.listener = listener
        }

        /**
         * The index is a row position from onClick, mapped back to the same array entry.
         */
        fun getSpeed(index: Int): Float {
            return speeds[index].toFloat()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            val view = LayoutInflater.from(context).inflate(LayoutIds.item_speed, parent, false)
            return SpeedViewHolder(view)
        }

        override fun getItemCount(): Int {
            return speeds.size
        }

        override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
            bindItem(holder, position)
        }

        private fun bindItem(holder: SpeedViewHolder, position: Int) {
            val value = speeds[position]
            // Empty entries get no text or colors bound.
            if (!TextUtils.isEmpty(value)) {
                holder.textView.text = value
                // The same selected flag drives both the text color and the background color.
                holder.textView.setTextColor(
                    ThemeColors.getTextColor(
                        context,
                        selectedIndex == position
                    )
                )
                holder.textView.setBackgroundColor(
                    ThemeColors.getSecondaryColor(
                        context,
                        selectedIndex == position
                    )
                )
            }
        }

        inner class SpeedViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
            val textView: AppCompatTextView = itemView.findViewById(ResourceIds.tv_speed)

            init {
                // The holder itself handles clicks on the whole row.
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // Selection lives in the adapter, not the holder, because holders are recycled.
                // Both the old row and the new row are rebound so that the old one repaints as
                // unselected.
                val oldIndex = selectedIndex
                selectedIndex = bindingAdapterPosition
                this@SpeedAdapter.notifyItemChanged(oldIndex)
                this@SpeedAdapter.notifyItemChanged(selectedIndex)
                // The listener gets only the position; the dialog turns it into a speed through
                // getSpeed.
                listener?.onSpeedSelected(selectedIndex)
            }
        }
    }

    /**
     * Reports the adapter position of the tapped row.
     */
    interface OnSpeedSelectedListener {
        fun onSpeedSelected(index: Int)
    }

    companion object {

        /**
         * The class's simple name, "PlaybackSpeedDialog".
         */
        private var tag: String = PlaybackSpeedDialog::class.java.simpleName

        fun newInstance(landscape: Boolean): PlaybackSpeedDialog {
            val fragment = PlaybackSpeedDialog()
            val args = Bundle()
            args.putBoolean("landscape", landscape)
            // The "landscape" key must match the one read in onCreate.
            fragment.arguments = args
            return fragment
        }

        fun getTag(): String {
            return tag
        }
    }
}
