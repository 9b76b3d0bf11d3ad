/*
 * Shows a compact audio-playback bar, and only while AudioPlayService reports audio mode. The host
 * calls onStart and onStop with its FragmentActivity. onStart sets the bar's visibility, builds a
 * ViewPager2 with one page per video in the service's list, starts a one-second progress tick and
 * registers a broadcast receiver. onStop reverses all of this. Notification and player broadcasts
 * drive the refreshes. User actions (play/pause, swiping pages, the playlist dialog, the close
 * confirmation) go back to the service as broadcasts. Each page is a MovePageFragment that runs
 * its own one-second timer for its time text.
 */
package com.fenvaro.videolibrary.ui.weiget.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.videolibrary.ui.encrypted.renew.EncryptActivity2
import com.fenvaro.videoplayer.VideoPlayerActivity
import app.binding.VideoItemBinding
import model.VideoItem
import app.playlist.ui.VideoPlaylistDialog
import resource.ResourceUtil
import skin.support.widget.SkinCompatSeekBar
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import util.DateUtils

/**
 * The view implements PlaylistListener, so the playlist dialog it opens reports picks and removals
 * back here. onStart and onStop must be called in pairs, because the receiver and the tick exist
 * only between them.
 */
class AudioPlayBackItemView : RelativeLayout, SkinCompatSupportable, VideoPlaylistDialog.PlaylistListener {
    private var TAG = "AudioPlayBackItemView"

    private var mRlItem: RelativeLayout? = null
    private var mIvMusic: ImageView? = null
    private var mIvPlay: ImageView? = null
    private var mIvMore: ImageView? = null
    private var mSeekBar: SkinCompatSeekBar? = null
    /**
     * The pager's page index is kept equal to the service's current index, so a page change can be
     * read as a step to the next or previous track.
     */
    private var mMoveView: ViewPager2? = null

    /**
     * Set by onStart and onStop and cleared on detach. Dialog lookups and unregistering the
     * receiver go through it, so it is null outside that window.
     */
    private var mFragmentActivity: FragmentActivity? = null
    private var mItemBroadcastReceiver: ItemBroadcastReceiver? = null
    private var mMovePageAdapter: MovePageAdapter? = null
    /**
     * This value is only matched by mainHandler. The fragment's timer uses the same number on its
     * own Handler, so the two never remove each other's messages.
     */
    private val MSG_CHANG_TIME = 1001
    /**
     * Created once in changeItemView and removed in onStop. Because of this, repeated
     * changeItemView calls never stack callbacks.
     */
    private var mOnPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Kept so onStop can dismiss the close confirmation if it is still open.
     */
    private var mCloseAlertDialog: AlertDialog? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)

        // Only the three- and four-argument constructors create the background helper. Views built
        // with the other constructors keep it null, so applySkin and setBackgroundResource skip
        // skinning.
        mBackgroundTintHelper = SkinCompatBackgroundHelper(this)
        mBackgroundTintHelper?.loadFromAttributes(attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)

        mBackgroundTintHelper = SkinCompatBackgroundHelper(this)
        mBackgroundTintHelper?.loadFromAttributes(attrs, defStyleAttr)
    }

    private var mBackgroundTintHelper: SkinCompatBackgroundHelper? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun init(context: Context) {
        // Passing this as the root attaches the inflated layout as this RelativeLayout's children.
        LayoutInflater.from(context).inflate(res.R.layout.audio_play_back_item, this)

        mRlItem = findViewById(res.R.id.rl_item)
        mIvMusic = findViewById(res.R.id.iv_music)
        mIvPlay = findViewById(res.R.id.iv_play)
        mIvMore = findViewById(res.R.id.iv_more)
        mSeekBar = findViewById(res.R.id.seek_bar)
        mMoveView = findViewById(res.R.id.move_view)

        mSeekBar?.progressDrawable = ResourceUtil.getDrawable(context, res.R.drawable.seekbar_progress)
        // The seek bar is display-only. Progress and max come from the service, and a disabled bar
        // ignores touches.
        mSeekBar?.isEnabled = false
        mSeekBar?.isClickable = false
        mSeekBar?.setOnTouchListener { v, event -> false }
    }

    fun onStart(fragmentActivity: FragmentActivity?) {
        this.mFragmentActivity = fragmentActivity
        val service = AudioPlayService.getInstance()
        // The first visibility decision comes from the service's mode. A null service hides the
        // bar.
        this.visibility = if (service?.isAudioMode() == true) View.VISIBLE else View.GONE
        mRlItem?.visibility = if (this.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // The pager is built before the tick starts and the receiver is registered, so the first
        // tick and the first broadcast find an adapter in place.
        mFragmentActivity?.let { changeItemView(it, AudioPlayService.getInstance()) }
        changeTime()
        registerReceiver(mFragmentActivity)
    }

    fun onStop(fragmentActivity: FragmentActivity?) {
        this.mFragmentActivity = fragmentActivity
        // DialogFragment.dismiss throws once the fragment manager has saved its state, so the open
        // playlist dialog is closed only before that point.
        val showDialog =
            fragmentActivity?.supportFragmentManager?.findFragmentByTag(VideoPlaylistDialog.TAG) as? VideoPlaylistDialog
        showDialog?.let {
            if (!it.isStateSaved) {
                it.dismiss()
            }
        }
        mCloseAlertDialog?.dismiss()
        mCloseAlertDialog = null
        // Passing true only removes pending ticks, which stops the progress loop until the next
        // onStart.
        changeTime(true)
        // Dropping the reference after unregistering lets the next onStart register a fresh
        // receiver.
        unregisterReceiver(mFragmentActivity)
        mOnPageChangeCallback?.let {
            mMoveView?.unregisterOnPageChangeCallback(it)
        }
        mOnPageChangeCallback = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mFragmentActivity = null
    }

    /**
     * 更新界面
     */
    private fun changeItemView(fragmentActivity: FragmentActivity, service: AudioPlayService?) {
        // changeItemView runs again on CLICK_START_AUDIO_PLAY. For that reason it re-evaluates
        // visibility and replaces the adapter with one built from the service's current list.
        this.visibility = if (service?.isAudioMode() == true) View.VISIBLE else View.GONE
        mRlItem?.visibility = if (this.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        service?.let {
            mMovePageAdapter = MovePageAdapter(fragmentActivity, it.getVideoList())
            mMoveView?.adapter = mMovePageAdapter

            // The null check keeps a single page callback across rebuilds. onStop clears it, so
            // the next onStart registers it again.
            if (mOnPageChangeCallback == null) {
                mOnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        changePosition(position)
                    }
                }
                mMoveView?.registerOnPageChangeCallback(mOnPageChangeCallback!!)
            }

            // The pager jumps to the service's index without animation. The resulting
            // onPageSelected then sees equal indices in changePosition, so no NEXT or PREV is
            // sent.
            mMoveView?.setCurrentItem(it.getCurrentIndex(), false)
            mIvPlay?.setOnClickListener {
                // Whether this click pauses or starts depends on VideoPlayerManager's state at the
                // moment of the click. The icon is not consulted.
                if (VideoPlayerManager.getInstance(fragmentActivity.applicationContext).isPlaying()) {
                    service.sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_PAUSE"))
                } else {
                    service.sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME"))
                }
            }
            mIvMore?.setOnClickListener {
                // The service is fetched again at click time rather than reusing the one captured
                // when the listeners were set.
                val service = AudioPlayService.getInstance()
                service?.let {
                    val showDialog =
                        fragmentActivity.supportFragmentManager.findFragmentByTag(VideoPlaylistDialog.TAG) as? VideoPlaylistDialog
                    // Any playlist dialog already showing is dismissed first, so only one instance
                    // is ever shown under the tag. The list must be an ArrayList for the cast to
                    // succeed.
                    showDialog?.dismiss()
                    VideoPlaylistDialog.newInstance(
                        it.getVideoList() as ArrayList<VideoItem>, null, it.getCurrentIndex(), it.getPlayMode()
                    ).run {
                        setListener(this@AudioPlayBackItemView)
                        show(fragmentActivity.supportFragmentManager, VideoPlaylistDialog.TAG)
                    }
                }
            }
            mIvMusic?.setOnClickListener {
                // The dialog is stored so onStop can dismiss it. Confirming sends
                // MSG_EXIT_AUDIO_PLAY, which this view's own receiver handles in onExitAudioPlay.
                mCloseAlertDialog = AlertDialog.Builder(
                        fragmentActivity,
                        res.R.style.dialogTheme
                    )
                    .setMessage(res.R.string.dialogTitle)
                    .setCancelable(true)
                    .setPositiveButton(res.R.string.confirm) { dialogInterface, i ->
                        service.sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
                        dialogInterface.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .create()
                mCloseAlertDialog?.show()
                // AlertDialog creates its buttons during show, so the text colours can only be set
                // after show has run.
                mCloseAlertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ResourceUtil.getColor(fragmentActivity, res.R.color.buttonPositive))
                mCloseAlertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(fragmentActivity, res.R.color.buttonNegative))
            }
            // The button icon, the seek bar and the progress are synced right away rather than
            // waiting for the first tick or broadcast.
            changePlayBtn()
            refreshAudioData()
            onAudioPlayTime()
        }
    }

    /**
     * 更新音乐页切换
     */
    private fun changeMoveData() {
        // Moves the pager to the service's index without animation, so changePosition sends
        // nothing.
        val service = AudioPlayService.getInstance()
        service?.let {
            mMoveView?.setCurrentItem(it.getCurrentIndex(), false)
        }
    }

    /**
     * 重命名页面列表中的视频
     */
    private fun changeMoveName(intent: Intent) {
        // Both extras must be present. Every item with the matching id gets the new title, but
        // only the page currently on screen is rebound.
        val title = intent.getStringExtra("name")
        val video = intent.getParcelableExtra<VideoItem>("video")
        if (video != null && title != null) {
            mMovePageAdapter?.videoList?.forEach { item ->
                if (item.id == video.id) {
                    item.title = title
                }
            }
            mMoveView?.let {
                mMovePageAdapter?.notifyItemChanged(it.currentItem)
            }
        }
    }

    /**
     * 更新音乐页切换
     */
    private fun changePosition(position: Int) {
        // Only the sign of the difference counts. With the service at index 2, swiping to page 3
        // sends one NEXT. A jump to page 5 also sends just one NEXT. An equal index sends nothing.
        val service = AudioPlayService.getInstance() ?: return
        if (service.getCurrentIndex() < position) {
            service.sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_NEXT"))
        } else if (service.getCurrentIndex() > position) {
            service.sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_PREV"))
        }
    }

    /**
     * 更新音乐播放位置
     */
    private fun changeAudioPlay() {
        // The pager and any open playlist dialog follow the service's current index. The same
        // steps appear in the next and previous handlers.
        refreshAudioData()
        val service = AudioPlayService.getInstance() ?: return
        val showDialog =
            mFragmentActivity?.supportFragmentManager?.findFragmentByTag(VideoPlaylistDialog.TAG) as? VideoPlaylistDialog
        showDialog?.setSelectedPosition(service.getCurrentIndex())
        mMoveView?.setCurrentItem(service.getCurrentIndex(), false)
    }

    /**
     * 下一首音乐
     */
    private fun changeAudioPlayNext() {
        // The next and previous handlers share the same sync. The broadcasts arrive after the
        // service has already moved, so reading getCurrentIndex gives the new track.
        val service = AudioPlayService.getInstance() ?: return
        refreshAudioData()
        val showDialog =
            mFragmentActivity?.supportFragmentManager?.findFragmentByTag(VideoPlaylistDialog.TAG) as? VideoPlaylistDialog
        showDialog?.setSelectedPosition(service.getCurrentIndex())
        mMoveView?.setCurrentItem(service.getCurrentIndex(), false)
    }


    /**
     * 上一首音乐
     */
    private fun changeAudioPlayPrevious() {
        val service = AudioPlayService.getInstance() ?: return
        refreshAudioData()
        val showDialog =
            mFragmentActivity?.supportFragmentManager?.findFragmentByTag(VideoPlaylistDialog.TAG) as? VideoPlaylistDialog
        showDialog?.setSelectedPosition(service.getCurrentIndex())
        mMoveView?.setCurrentItem(service.getCurrentIndex(), false)
    }

    /**
     * 播放暂停按钮
     */
    private fun changePlayBtn() {
        // The icon reflects VideoPlayerManager's playing state at the moment of the call.
        context?.let {
            mIvPlay?.setImageDrawable(
                ContextCompat.getDrawable(
                    it,
                    if (VideoPlayerManager.getInstance(it.applicationContext).isPlaying()) res.R.drawable.ic_pause else res.R.drawable.ic_play
                )
            )
        }
    }

    /**
     * 音乐播放时间处理
     */
    private fun changeTime(isDestroy: Boolean = false) {
        // Removing first keeps at most one tick chain alive, however often changeTime is called
        // through onStart or MSG_CHANGE_TIME.
        mainHandler.removeMessages(MSG_CHANG_TIME)
        if (!isDestroy) {
            mainHandler.sendEmptyMessageAtTime(MSG_CHANG_TIME, 1000)
        }
    }

    /**
     * 刷新播放按钮和进度
     */
    private fun refreshAudioData() {
        val service = AudioPlayService.getInstance() ?: return
        // The cast requires the view to have been created with an Activity context. Once that
        // activity is destroyed, nothing is refreshed.
        if ((context as Activity).isDestroyed) {
            return
        }
        changePlayBtn()
        // The seek bar's progress and max are both read from the service in the same pass.
        mSeekBar?.progress = service.getCurrentProgress()
        mSeekBar?.max = service.getDuration().toInt()
    }

    /**
     * 退出声音播放
     */
    private fun onExitAudioPlay() {
        // The receiver is unregistered from the activity it was registered with.
        onStop(mFragmentActivity)
        // Visibility was just set to GONE, so the ternary always hides mRlItem as well.
        visibility = View.GONE
        mRlItem?.visibility = if (this.visibility == View.GONE) View.GONE else View.VISIBLE
    }

    /**
     * Only runs when both the name and video extras are present. The open playlist dialog and the
     * pager's pages each apply the rename for the matching video.
     */
    private fun onAudioReTitle(intent: Intent) {
        val title = intent.getStringExtra("name")
        val video = intent.getParcelableExtra<VideoItem>("video")
        video?.let { item ->
            title?.let {
                val showDialog =
                    mFragmentActivity?.supportFragmentManager?.findFragmentByTag(VideoPlaylistDialog.TAG) as? VideoPlaylistDialog
                showDialog?.renameVideo(item, it)
                mMoveView?.let{
                    // The adapter forwards the rename to every page it hosts; each ignores it
                    // unless the ids match.
                    mMovePageAdapter?.renameVideo(item,title)
                    mMovePageAdapter?.notifyItemChanged(it.currentItem)
                }
            }

        }
    }

    /**
     * Called by every mainHandler tick and on each changeItemView. It does nothing while the
     * service is null.
     */
    private fun onAudioPlayTime() {
        AudioPlayService.getInstance()?.run {
            mSeekBar?.progress = getCurrentProgress()
            mSeekBar?.max = getDuration().toInt()
        }
    }

    /**
     * Each action is mapped to a refresh of this view. The service and notification send the
     * broadcasts, and so do this view's own buttons.
     */
    private inner class ItemBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                Log.d(TAG, "onReceive: " + it.action + "  context" + context)
                when (it.action) {
                    "com.fenvaro.videoconfig.CLICK_START_AUDIO_PLAY" -> {
                        // The pager can only be rebuilt when the context delivered with the
                        // broadcast is a FragmentActivity. Any other context makes this action do
                        // nothing.
                        val activity = context as? FragmentActivity
                        activity?.let {
                            changeItemView(it, AudioPlayService.getInstance())
                        }
                    }
                    "com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME" -> changeAudioPlay()
                    "com.fenvaro.videoconfig.MSG_NOTIFICATION_PAUSE", "com.fenvaro.videoconfig.MSG_CHANGE_PLAY_BTN" -> changePlayBtn()
                    "com.fenvaro.videoconfig.MSG_NOTIFICATION_NEXT" -> changeAudioPlayNext()
                    "com.fenvaro.videoconfig.MSG_NOTIFICATION_PREV" -> changeAudioPlayPrevious()
                    "com.fenvaro.videoconfig.MSG_PLAYER_START" -> changeAudioPlay()

                    "com.fenvaro.videoconfig.MSG_CHANGE_TIME" -> changeTime()
                    "com.fenvaro.videoconfig.MSG_VIDEO_RENAME" -> onAudioReTitle(it)
                    "com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY" -> onExitAudioPlay()
                    else -> {}
                }
            }
        }
    }

    /**
     * Only forwards to the background helper. Views without the helper ignore skin changes.
     */
    override fun applySkin() {
        mBackgroundTintHelper?.applySkin()
    }

    private fun registerReceiver(fragmentActivity: FragmentActivity?) {
        // The null check makes a second onStart without onStop a no-op, so the receiver is never
        // registered twice.
        if (null == mItemBroadcastReceiver) {
            mItemBroadcastReceiver = ItemBroadcastReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_NOTIFICATION_PAUSE")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_NOTIFICATION_PREV")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_NOTIFICATION_NEXT")
            intentFilter.addAction("com.fenvaro.videoconfig.CLICK_START_AUDIO_PLAY")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_CHANGE_PLAY_BTN")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_CHANGE_TIME")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_VIDEO_RENAME")

            intentFilter.addAction("com.fenvaro.videoconfig.MSG_PLAYER_START")
            intentFilter.addAction("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY")
            mItemBroadcastReceiver?.let { item ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    fragmentActivity?.registerReceiver(item, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    fragmentActivity?.registerReceiver(item, intentFilter)
                }
            }
        }
    }

    /**
     * After this the field is null. With a null activity, the reference is still dropped.
     */
    private fun unregisterReceiver(fragmentActivity: FragmentActivity?) {
        mItemBroadcastReceiver?.let { item ->
            fragmentActivity?.unregisterReceiver(item)
        }
        mItemBroadcastReceiver = null
    }


    /**
     * Each tick refreshes the seek bar and reposts itself one second later. Only changeTime
     * removes pending ticks, so the loop runs until onStop.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_CHANG_TIME) {
                onAudioPlayTime()
                sendEmptyMessageDelayed(MSG_CHANG_TIME, 1000)
            }
        }
    }

    override fun onClickPlayMode() {
    }

    /**
     * A pick in the playlist dialog moves the pager. If the service's index differs from the
     * picked position when onPageSelected fires, changePosition sends NEXT or PREV.
     */
    override fun onPlayChanged(video: VideoItem, position: Int) {
        mMoveView?.setCurrentItem(position, false)
    }

    override fun onPlayListRemoved(video: VideoItem, position: Int) {
        // A position of -1 marks a video that has no slot in the list, and it is ignored.
        if (position != -1) {
            mMovePageAdapter?.onVideoRemoved(video, position)
        }
    }

    /**
     * Keeps the skin helper informed of the resource, so a later applySkin can re-resolve the
     * background.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundTintHelper?.setBackgroundRes(resId)
    }

    /**
     * A pager adapter that builds one MovePageFragment per video in the list it is given.
     */
    class MovePageAdapter(private val fa: FragmentActivity, val videoList: List<VideoItem>) :
        FragmentStateAdapter(fa) {
        /**
         * Computed once at construction from each item's hashCode. containsItem therefore answers
         * only for the items present when this adapter was built.
         */
        private val videoIds = videoList.map { it.hashCode().toLong() }


        override fun createFragment(position: Int): Fragment {
            return MovePageFragment.newInstance(videoList[position], position)
        }

        override fun getItemCount(): Int {
            return videoList.size
        }

        /**
         * FragmentStateAdapter expects getItemId and containsItem to agree. Both derive ids from
         * the same hashCode.
         */
        override fun getItemId(position: Int): Long {
            return videoList[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return videoIds.contains(itemId)
        }

        /** Every page the pager hosts is told, as the page on screen need not be the last made. */
        fun renameVideo(rVideo: VideoItem, rename: String) {
            fa.supportFragmentManager.fragments.filterIsInstance<MovePageFragment>()
                .forEach { it.renameVideo(rVideo, rename) }
        }

        /**
         * Only notifies the pager. videoList itself is not changed here, and getItemCount keeps
         * reading its size.
         */
        fun onVideoRemoved(video: VideoItem, position: Int) {
            notifyItemRemoved(position)
        }

    }

    /**
     * A single pager page for one video. It shows the thumbnail, the title and an elapsed/total
     * time line, and opening the video leaves audio mode.
     */
    class MovePageFragment : Fragment() {
        private var binding: VideoItemBinding? = null
        private fun getBinding(): VideoItemBinding = binding!!
        private var video: VideoItem? = null
        /**
         * The value -1 stands for a missing position argument.
         */
        private var position: Int = -1
        private var tag = "MovePageFragment"

        private val msgChangeTime = 1001
        /**
         * Started in onViewCreated and stopped in onDestroyView. Each tick redraws the time text
         * and reposts one second later.
         */
        private val timeHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == msgChangeTime) {
                    updateTimeText()
                    sendEmptyMessageDelayed(msgChangeTime, 1000)
                }
            }
        }

        companion object {
            /**
             * The video and position travel in the arguments Bundle, so a recreated fragment reads
             * the same values back in onCreate.
             */
            fun newInstance(video: VideoItem, position: Int): MovePageFragment {
                val fragment = MovePageFragment()
                val args = Bundle().apply {
                    putParcelable("video", video)
                    putInt("position", position)
                }
                fragment.arguments = args
                return fragment
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.let {
                video = it.getParcelable("video")
                position = it.getInt("position", -1)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            binding = VideoItemBinding.inflate(inflater)
            return getBinding().root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Clearing before posting leaves a single tick chain when the view is created again.
            timeHandler.removeMessages(msgChangeTime)
            timeHandler.sendEmptyMessageDelayed(msgChangeTime, 1000)
            binding!!.infoLayout.setOnClickListener {
                video?.let {
                    // For an encrypted video opened outside EncryptActivity2, request code 20212
                    // is used, and the player opens only after an OK result in onActivityResult.
                    // In every other case audio stops and the player opens at once.
                    if (it.isEncrypted()) {
                        if (requireActivity() is EncryptActivity2) {
                            AudioPlayService.getInstance()?.stopAudioPlay()
                            val intent = Intent(requireActivity(), VideoPlayerActivity::class.java)
                            // FLAG_ACTIVITY_NEW_TASK is set on all three player launches. The
                            // launch in onActivityResult needs it because it starts from the
                            // service rather than an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(
                                intent,
                            )
                        } else {
                            startActivityForResult(
                                EncryptActivity2.createIntent(
                                    requireActivity(), true, false, true, null
                                ), 20212
                            )
                        }
                    } else {
                        AudioPlayService.getInstance()?.stopAudioPlay()
                        val intent = Intent(requireActivity(), VideoPlayerActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(
                            intent,
                        )
                    }
                }
            }
            val thumbnailView = binding!!.thumbnail //缩率图
            video?.let {
                // thumbnail(0.1f) first loads a copy at a tenth of the size. The same drawable is
                // used as both placeholder and error image.
                Glide.with(requireContext()).load(it.thumbnail).thumbnail(0.1f)
                    .error(ContextCompat.getDrawable(requireContext(),res.R.drawable.ic_thumbnail))
                    .override(thumbnailView.width,thumbnailView.height)
                    .placeholder(ContextCompat.getDrawable(requireContext(),res.R.drawable.ic_thumbnail))
                    .into(thumbnailView)
            }
            video?.let {
                // A null title blanks both text views. Otherwise durationText shows the title and
                // titleText the time line.
                if (it.title == null) {
                    binding!!.durationText.text = ""
                    binding!!.titleText.text = ""


                } else {
                    binding!!.durationText.text = it.title


                    // Long.MIN_VALUE in lastPlaybackTime is treated as 0. A duration of 200000
                    // formats both halves with the same pattern, as
                    // formatTime(0)/formatTime(200000).
                    val timeStr = DateUtils.formatTime(
                        if (it.lastPlaybackTime == Long.MIN_VALUE) 0L else it.lastPlaybackTime,
                        DateUtils.getTimePattern(it.duration)
                    )
                    val durationStr =
                        DateUtils.formatTime(it.duration, DateUtils.getTimePattern(it.duration))
                    binding!!.titleText.text = "$timeStr/$durationStr"
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            timeHandler.removeMessages(msgChangeTime)
        }

        /**
         * The title is updated even when no view exists. onViewCreated reads video.title, so a
         * page built later shows the new name.
         */
        fun renameVideo(rVideo: VideoItem, rename: String) {
            video?.let {
                if (rVideo.id == it.id) {
                    it.title = rename
                    if (null != binding) {
                        binding!!.durationText.text = rename
                    }
                }
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                // The result is acted on only when this fragment launched EncryptActivity2 with
                // request code 20212 and the result is OK.
                20212 -> {
                    if (Activity.RESULT_OK == resultCode) {
                        val service = AudioPlayService.getInstance()
                        service?.let {
                            it.stopAudioPlay()
                            val intent = Intent(requireActivity(), VideoPlayerActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            service.startActivity(
                                intent,
                            )
                        }
                    }
                }
            }
        }

        private fun updateTimeText() {
            val service = AudioPlayService.getInstance() ?: return
            // Only the page whose id matches the service's current video shows live progress.
            // Every other page shows its saved time. If both sides are null the ids compare equal,
            // and the live branch is taken.
            if (video?.id == service.getCurrentVideo()?.id) {
                val timeStr = DateUtils.formatTime(
                    service.getCurrentProgress().toLong(),
                    DateUtils.getTimePattern(service.getDuration())
                )
                val durationStr =
                    DateUtils.formatTime(service.getDuration(), DateUtils.getTimePattern(service.getDuration()))
                binding?.titleText?.text = "$timeStr/$durationStr"
            } else {
                // This branch formats time the same way onViewCreated does, so pages for videos
                // not currently playing keep their initial text.
                video?.let {
                    // Show saved time if not currently playing
                    val timeStr = DateUtils.formatTime(
                        if (it.lastPlaybackTime == Long.MIN_VALUE) 0L else it.lastPlaybackTime,
                        DateUtils.getTimePattern(it.duration)
                    )
                    val durationStr =
                        DateUtils.formatTime(it.duration, DateUtils.getTimePattern(it.duration))
                    binding?.titleText?.text = "$timeStr/$durationStr"
                }
            }
        }


    }

}
