package app.video.dialog

import P.B0_2
import P.b0_2
import P.b1_2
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

    private lateinit var mBinding: DialogSpeedBinding
    private var landscape: Boolean = false
    private var insetsController: b1_2? = null

    override fun W0(savedInstanceState: Bundle?) {
        super.W0(savedInstanceState)
        // The "landscape" argument comes from newInstance. If it is missing, the dialog is
        // portrait.
        landscape = E()?.getBoolean("landscape", false) == true
        O2(
            DialogFragment.STYLE_NO_FRAME,
            if (landscape) StyleRes.dialog_landscape else StyleRes.dialog_portrait
        )
    }

    override fun a1(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //设置这个就可以进入全屏模式
        F2()?.apply {
            this.setCanceledOnTouchOutside(true)
            window?.apply {
                // These flags let the dialog content lay out behind the status and navigation
                // bars. With IMMERSIVE_STICKY, hidden bars come back only for a moment when swiped
                // in.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // layoutInDisplayCutoutMode exists only from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val params = attributes
                    params.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    attributes = params
                }
            }
        }
        mBinding = DialogSpeedBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun d1() {
        super.d1()
        // Uses the same value passed in v1, after insetsController was created there. It stays
        // null if v1 never ran.
        insetsController?.g(B0_2.l_2.e())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        D2()
    }

    override fun t1() {
        super.t1()
        F2()?.window?.apply {
            val params = attributes
            params.dimAmount = 0.6f
            val dm = k0().displayMetrics
            // Portrait shows a full-width sheet at the bottom, half the screen height; landscape
            // shows a full-height panel at the end side, half the width. For example, a 1080x2340
            // portrait screen gives 1080x1170.
            if (!landscape) {
                setGravity(Gravity.BOTTOM)
                setLayout(dm.widthPixels, (dm.heightPixels * 0.5).toInt())
            } else {
                setGravity(Gravity.END)
                setLayout((dm.widthPixels * 0.5).toInt(), dm.heightPixels)
            }
            attributes = params
            // 0x0 is fully transparent, so only the inflated layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0x0))
        }
    }

    override fun v1(view: View, savedInstanceState: Bundle?) {
        super.v1(view, savedInstanceState)
        insetsController = b0_2.L(view)
        insetsController?.b(B0_2.l_2.e())
        mBinding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(Z1(), RecyclerView.VERTICAL, false)
            addItemDecoration(SpaceItemDecoration(k0().getDimensionPixelOffset(DimenRes.speed_item_space)))
        }

        // The speed is read once here. The highlight does not follow speed changes made while the
        // dialog is open.
        val curSpeed = VideoPlayerManager.getInstance(Z1().applicationContext).getPlaybackSpeed()
        val adapter = SpeedAdapter(Z1(), curSpeed)
        mBinding.recyclerView.adapter = adapter
        adapter.setOnSpeedSelectedListener(object : OnSpeedSelectedListener {
            override fun onSpeedSelected(index: Int) {
                // The choice is passed on, and the dialog dismissed, only when Y1() implements
                // MoreDialog.OnMoreListener.
                val parent = Y1()
                if (parent is MoreDialog.OnMoreListener) {
                    parent.onPlaybackSpeedChanged(adapter.getSpeed(index))
                    D2()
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

        private val speeds: List<String>
        /**
         * -1 means the current speed matched no entry, so no row is highlighted.
         */
        private var selectedIndex = -1
        private var listener: OnSpeedSelectedListener? = null

        init {
            val values = k0().getStringArray(ArrayRes.playback_speeds)
            speeds = listOf(*values)
            val count = speeds.size
            for (i in 0 until count) {
                // Uses exact float equality against each parsed entry; if several match, the last
                // one wins. A non-numeric entry throws NumberFormatException.
                if (speeds[i].toFloat() == curSpeed) {
                    selectedIndex = i
                }
            }
        }

        fun setOnSpeedSelectedListener(listener: OnSpeedSelectedListener) {
            this.listener = listener
        }

        fun getSpeed(index: Int): Float {
            return speeds[index].toFloat()
        }

        override fun x(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            val view = LayoutInflater.from(context).inflate(LayoutIds.item_speed, parent, false)
            return SpeedViewHolder(view)
        }

        override fun g(): Int {
            return speeds.size
        }

        override fun v(holder: SpeedViewHolder, position: Int) {
            bindItem(holder, position)
        }

        private fun bindItem(holder: SpeedViewHolder, position: Int) {
            val value = speeds[position]
            if (!TextUtils.isEmpty(value)) {
                holder.textView.text = value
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
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // oldIndex is -1 when nothing was highlighted before this click.
                val oldIndex = selectedIndex
                selectedIndex = l()
                this@SpeedAdapter.m(oldIndex)
                this@SpeedAdapter.m(selectedIndex)
                listener?.onSpeedSelected(selectedIndex)
            }
        }
    }

    interface OnSpeedSelectedListener {
        fun onSpeedSelected(index: Int)
    }

    companion object {

        private var tag: String = PlaybackSpeedDialog::class.java.simpleName

        fun newInstance(landscape: Boolean): PlaybackSpeedDialog {
            val fragment = PlaybackSpeedDialog()
            val args = Bundle()
            args.putBoolean("landscape", landscape)
            // The "landscape" key must match the one read in W0.
            fragment.h2(args)
            return fragment
        }

        fun getTag(): String {
            return tag
        }
    }
}
