/*
 * Draws the player's control overlay and turns taps, double taps, seek-bar drags and button clicks
 * into player requests or numbered receiver events. State arrives three ways: group values through
 * dataListener, player events through onPlayerEvent, and progress ticks through onTimerUpdate.
 * mainHandler runs on the main looper and handles auto-hide and showing preview frames. A
 * HandlerThread created in onCoverAttachedToWindow owns the MediaMetadataRetriever that loads the
 * source and grabs drag-preview frames. binding is inflated in onCreateCoverView, so that must run
 * before onReceiverBind, attach or any callback touches a view. Teardown in
 * onCoverDetachedToWindow and onReceiverUnBind drops pending messages and quits the touch thread.
 */
package cover

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import ads.AdManager
import binding.ControllerBinding
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.BundlePool
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.player.OnTimerUpdateListener
import com.kk.taurus.playerbase.receiver.BaseCover
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.kk.taurus.playerbase.widget.BaseVideoView
import edgeinsets.SystemBarUtils
import com.kk.taurus.playerbase.touch.OnTouchGestureListener
import resource.ResourceUtil
import util.DateUtils
import util.ThemeColors
import videoplayer.R

/**
 * 关于播放器的UI控制层
 */
class ControllerCover(context: Context) : BaseCover(context), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, OnTimerUpdateListener, OnTouchGestureListener {
    /**
     * Set only in onCreateCoverView. Every method here, including the handlers and listeners,
     * reads views through it, so nothing may run before inflation.
     */
    private lateinit var binding: ControllerBinding
    private val TAG = "ControllerCover"

    // 13: 隐藏控制栏, 14: 显示拖动预览帧
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        // Message 13 goes through showController(false), so the hide is animated and stops the
        // timer. Message 14 swaps the placeholder for the captured frame. That frame may be null
        // if no capture has succeeded for the current source.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 13) {
                showController(false)
            } else if (msg.what == 14) {
                binding.ivPreview.visibility = View.GONE
                binding.ivPreviewFrame.visibility = View.VISIBLE
                binding.ivPreviewFrame.setImageBitmap(mFrameBitmap)
            }
        }
    }
    /**
     * A new animator replaces this one on every showController call. The first is created when
     * onReceiverBind sends message 13, which is why the other users check isInitialized.
     */
    private lateinit var mFadeAnim: ObjectAnimator
    /**
     * Kept as one instance so the aspect-ratio click can remove a pending toast before posting it
     * again.
     */
    private val mToastRunnable = ToastRunnable(context, this)

    /**
     * Posted 300 ms after the drag is released, and removed before each post. A quick second
     * release within that window therefore sends only one seek, to the latest mSeekPosition.
     */
    private val mSeekRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mSeekPosition < 0) return
            val bundle = BundlePool.obtain()
            bundle.putInt("int_data", mSeekPosition)
            requestSeek(bundle)

        }
    }
    /**
     * Started by the ivTiming click. It refreshes the sleep label every second while the timing
     * row is open.
     */
    private val mProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mSleepMode == 1) {
                // Remaining time is the duration minus the value getCurrentPosition also reads,
                // with either missing counting as 0. With 600000 and 150000 the label shows
                // 450000.
                val remaining = (playerStateGetter?.duration ?: 0) - (playerStateGetter?.currentPosition ?: 0)
                updateTimingLabel(remaining.toLong())
            } else {
                updateTimingLabel(mSleepTime)
            }
            // Reschedules itself every second until removed by tvCancelTiming or onCoverDetachedToWindow. Callers
            // remove it before posting so the rate never doubles.
            mainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Cancels the fade and then detaches its listeners, so a replaced animator cannot later act on
     * the views. Listeners are removed only after cancel(), so the end callback of a fade that was
     * still running is still delivered.
     */
    private fun cancelFadeAnimation() {
        mFadeAnim.cancel()
        mFadeAnim.removeAllListeners()
        mFadeAnim.removeAllUpdateListeners()
    }

    // position
    private var mBufferPercent: Int = 0
    /**
     * Target of the next debounced seek, in the seek bar's units (the duration passed to
     * updateProgress). It is set only in onStopTrackingTouch.
     */
    private var mSeekPosition: Int = 0
    /**
     * The A and B positions are Int values pushed through the group keys "ab_cycle_a_position" and
     * "ab_cycle_b_position". They decide where a released drag seeks while A-B cycling is on.
     */
    private var mABCycleBPosition: Int = 0
    private var mABCycleAPosition: Int = 0
    /**
     * 1 selects the views ending in L and the llBottomBar. 0 and 2 select the views ending in P
     * and the clBottomBar. It changes through the orientation button cycle or the
     * "screen_orientation" key.
     */
    private var screenOrientation = 0
    private var mOrientationDegree = 0

    // flag
    private var mABCycle = false
    /**
     * While true, the orientation button restarts its cycle from 0, and the orientation icon shows
     * the auto variant.
     */
    private var autoOrientation = true
    /**
     * Gate for onTimerUpdate. It becomes true on render start, seek complete or
     * "enable_timer_update", and false when a drag starts.
     */
    private var mTimingUpdateAble = false
    /**
     * Cleared while "play_completed" is true. This blocks single-tap show/hide and double-tap play
     * toggling.
     */
    private var mGestureEnable = true
    /**
     * Preview mode, set by "show_preview_progress_update". It makes fades instant, hides the top
     * and centre layouts, and blocks onTimerUpdate.
     */
    private var mShowPreviewProgressUpdate = false

    /**
     * 0 means off, 1 makes the label count down playback remaining, and any other value shows the
     * mSleepTime pushed by "sleep_time".
     */
    private var mSleepMode: Int = 0
    /**
     * Label value for sleep modes other than 0 and 1, in the same units DateUtils.formatTime
     * receives.
     */
    private var mSleepTime: Long = 0

    /**
     * Current step of the aspect-ratio cycle in onClick. The "enlarge" key can overwrite it.
     */
    private var mAspectRatio = AspectRatio.AspectRatio_FIT_PARENT
    /**
     * setDataSource and getFrameAtTime run only on the touch thread (messages 15 and 14). onCoverDetachedToWindow()
     * releases it.
     */
    private val mRetriever = MediaMetadataRetriever()
    /**
     * Playback position when a drag or preview mode began. updatePreviewProgress measures the
     * signed offset from it.
     */
    private var mSeekStartPosition = 0
    /**
     * Text the delayed toast shows. It is refreshed with each icon change in
     * updateAspectRatioIcon.
     */
    private var mAspectRatioText = ""
    private var mDataSource: DataSource? = null
    /**
     * Written by captureFrame on the touch thread and shown by main message 14. Cleared when a new
     * source is bound and on teardown.
     */
    private var mFrameBitmap: Bitmap? = null
    /**
     * Clamped preview time in ms. It is written on the main thread and read by the touch thread
     * when message 14 runs.
     */
    private var mPreviewPosition = 0L

    private var mHideWindowBtn = false
    private var mHideVideoCastBtn = false
    /**
     * Mirror of ivLock.isSelected, set only in the lock click. Other methods check
     * ivLock.isSelected directly.
     */
    private var mLocked = false

    /**
     * Created on each attach and quit on detach or unbind. While it is null, bindDataSource and
     * updatePreviewProgress send nothing to it.
     */
    private var mTouchThread: HandlerThread? = null
    private var mTouchHandler: Handler? = null

    /**
     * Chooses between the normal layout and the preview layout each time a show-fade starts. It
     * does nothing while locked, so the lock click's own visibility choices stand. The unused
     * bottom bar is GONE and the bar for the active orientation is INVISIBLE in preview, so that
     * bar keeps its space while hidden.
     */
    private fun updateControllerVisibility() {
        if (binding.ivLock.isSelected) return
        if (mShowPreviewProgressUpdate) {
            binding.layoutTop.visibility = View.GONE
            binding.layoutCenter.visibility = View.GONE
            binding.layoutPreview.visibility = View.VISIBLE
            binding.ivEqualizer.visibility = View.INVISIBLE
            if (screenOrientation == 1) {
                binding.clBottomBar.visibility = View.GONE
                binding.llBottomBar.visibility = View.INVISIBLE
            } else {
                binding.clBottomBar.visibility = View.INVISIBLE
                binding.llBottomBar.visibility = View.GONE
            }
        } else {
            binding.layoutTop.visibility = View.VISIBLE
            binding.layoutCenter.visibility = View.VISIBLE
            binding.layoutPreview.visibility = View.GONE
            binding.ivEqualizer.visibility = View.VISIBLE
            if (screenOrientation == 1) {
                binding.clBottomBar.visibility = View.GONE
                binding.llBottomBar.visibility = View.VISIBLE
            } else {
                binding.clBottomBar.visibility = View.VISIBLE
                binding.llBottomBar.visibility = View.GONE
            }
        }
    }

    /**
     * Returns 0 when no player state getter is available.
     */
    private fun getCurrentPosition(): Int {
        return playerStateGetter?.currentPosition ?: 0
    }

    /**
     * The retriever takes microseconds, so a preview at 45000 ms asks for 45000000 µs and the
     * closest frame. On an exception the previous bitmap is kept.
     */
    private fun captureFrame(position: Long) {
        try {
            mFrameBitmap = mRetriever.getFrameAtTime(
                position * 1000, MediaMetadataRetriever.OPTION_CLOSEST
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A selected play button marks the paused state, as set by onPlayerEvent. The button that is
     * VISIBLE decides, so when selected it resumes and when not it pauses. Both buttons are then
     * flipped together. "playing" is written with the state from before the toggle.
     */
    private fun togglePlay() {
        val playing = if (binding.ibPlayP.visibility == View.VISIBLE) {
            binding.ibPlayP.isSelected
        } else {
            binding.ibPlayL.isSelected
        }
        if (playing) {
            requestResume(null)
        } else {
            requestPause(null)
        }
        binding.ibPlayP.isSelected = !playing
        binding.ibPlayL.isSelected = !playing
        groupValue.putBoolean("playing", playing)
    }

    /**
     * The timing row shows only when a sleep mode is set and the controller is not locked. The
     * icon ignores the lock. The pattern is chosen from the value itself, so it follows the length
     * of the remaining time.
     */
    private fun updateTimingLabel(timingTime: Long) {
        binding.llTiming.visibility = if (mSleepMode != 0 && !binding.ivLock.isSelected) View.VISIBLE else View.GONE
        binding.ivTiming.visibility = if (mSleepMode != 0) View.VISIBLE else View.GONE
        val time = DateUtils.formatTime(timingTime, DateUtils.getTimePattern(timingTime))
        binding.tvTextTiming.text = time
    }

    /**
     * 显示或隐藏控制栏
     *
     * @param show true显示 false隐藏
     */
    private fun showController(show: Boolean, delay: Long = -1L) {
        // delay is used as the fade duration, not as a wait. -1 picks the default in
        // animateControllerFade, and 0 shows at once. Showing restarts the 3000 ms auto-hide;
        // hiding only cancels it.
        if (show) {
            mainHandler.removeMessages(13)
            mainHandler.sendEmptyMessageDelayed(13, 3000)
        } else {
            mainHandler.removeMessages(13)
        }
        // 动画
        animateControllerFade(show, delay)
    }

    /**
     * clearAnimation plus cancelFadeAnimation make sure only the newest fade drives the alpha and
     * the visibility callbacks. The fade always starts from the far end (0 to 1 when showing, 1 to
     * 0 when hiding), so a tap mid-fade jumps the alpha first.
     */
    private fun animateControllerFade(show: Boolean, delay: Long) {
        binding.layoutController.clearAnimation()
        if (::mFadeAnim.isInitialized) cancelFadeAnimation()
        mFadeAnim = ObjectAnimator.ofFloat(
            binding.layoutController, "alpha", if (show) 0.0f else 1.0f, if (show) 1.0f else 0.0f
        )
        // In preview mode the default is 0 ms so the overlay appears with no fade. Otherwise it is
        // 300 ms.
        var duration = delay
        if (duration == -1L) {
            duration = if (mShowPreviewProgressUpdate) 0 else 300
        }
        mFadeAnim.setDuration(duration)
        mFadeAnim.addListener(ControllerFadeListener(show))
        mFadeAnim.start()
        // The timer is requested while the overlay is shown and stopped as it hides.
        if (show) {
            requestNotifyTimer()
        } else {
            requestStopTimer()
        }
    }

    /**
     * Clears the old frame and hides both preview views, so no frame from the previous source can
     * appear during the next drag.
     */
    private fun bindDataSource(dataSource: DataSource) {
        mDataSource = dataSource
        mFrameBitmap = null
        // Message 15 points the retriever at the new source on the touch thread. Before
        // onCoverAttachedToWindow() creates mTouchHandler, nothing is sent.
        mTouchHandler?.sendEmptyMessage(15)
        binding.ivPreview.visibility = View.GONE
        binding.ivPreviewFrame.visibility = View.GONE
    }

    /**
     * When nothing yields a title, tvTitle keeps its previous text. Only an exception, for example
     * from the content query, clears it.
     */
    private fun updateTitle(dataSource: DataSource) {
        try {
            // Title priority: dataSource.title first, then from the uri. With no scheme it is
            // the path, for "file" the last segment, for "content" the _display_name column; other
            // schemes give nothing.
            var title = dataSource.title ?: ""
            if (!TextUtils.isEmpty(title)) {
                binding.tvTitle.text = title
                return
            }
            val uri = dataSource.uri
            uri?.let {
                when (it.scheme) {
                    null -> {
                        title = it.path ?: ""
                    }
                    "file" -> {
                        title = it.lastPathSegment ?: ""
                    }
                    "content" -> {
                        val cursor = context.contentResolver.query(it, arrayOf("_display_name"), null, null, null)
                        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                            val columnIndex = cursor.getColumnIndex("_display_name")
                            if (columnIndex > -1) {
                                title = cursor.getString(columnIndex) ?: ""
                            }
                        }
                        cursor?.close()
                    }
                    else -> {
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    binding.tvTitle.text = title
                    return
                }
            }
        } catch (e: Exception) {
            // Any failure while reading the uri or querying the resolver leaves an empty title.
            e.printStackTrace()
            binding.tvTitle.text = ""
        }
    }

    /**
     * Sets the same icon on the portrait and landscape buttons and the text for the delayed toast.
     * Values outside the six handled ones fall back to the fit-parent icon and text.
     */
    private fun updateAspectRatioIcon(aspectRatio: AspectRatio) {
        when (aspectRatio) {
            AspectRatio.AspectRatio_FIT_PARENT -> {
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_fit)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_fit)
                mAspectRatioText = context.getString(R.string.selected_ratio_fit_parent)
            }
            AspectRatio.AspectRatio_FILL_PARENT -> {
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_fill)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_fill)
                mAspectRatioText = context.getString(R.string.selected_ratio_fill_parent)
            }
            AspectRatio.AspectRatio_MATCH_PARENT -> {
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_match)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_match)
                mAspectRatioText = context.getString(R.string.selected_ratio_match_parent)
            }
            AspectRatio.AspectRatio_ORIGIN -> {
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_origin)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_origin)
                mAspectRatioText = context.getString(R.string.selected_ratio_origin)
            }
            AspectRatio.AspectRatio_4_3 -> {
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_4_3)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_4_3)
                mAspectRatioText = "4:3"
            }
            AspectRatio.AspectRatio_16_9 -> {
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_16_9)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_16_9)
                mAspectRatioText = "16:9"
            }
            else -> {
                // Fallback for values the cycle does not produce; it matches FIT_PARENT.
                binding.ivEnlargeP.setImageResource(R.drawable.ic_ratio_fit)
                binding.ivEnlargeL.setImageResource(R.drawable.ic_ratio_fit)
                mAspectRatioText = context.getString(R.string.selected_ratio_fit_parent)
            }
        }
    }

    /**
     * Layout 1 uses the views ending in L and hides the ones ending in P, and layouts 0 and 2 do
     * the reverse. Lock and the hide flags remove the screenshot, window and cast buttons. Layout
     * 1 shows the landscape icon only when auto is off. Layout 2 shows the portrait icon only when
     * auto is off, and layout 0 always shows auto.
     */
    private fun updateOrientationLayout(screenOrientation: Int) {
        if (screenOrientation == 1) {
            val orientationIcon = if (autoOrientation) R.drawable.ic_orientation_auto else R.drawable.ic_orientation_landscape
            binding.ivOrientationP.setImageResource(orientationIcon)
            binding.ivOrientationL.setImageResource(orientationIcon)
            binding.ivScreenshotL.visibility = if (!mLocked) View.VISIBLE else View.GONE
            binding.ivScreenshotP.visibility = View.GONE
            binding.ivWindowsPlayL.visibility = if (!mHideWindowBtn && !mLocked) View.VISIBLE else View.GONE
            binding.ivWindowsPlayP.visibility = View.GONE
            binding.clBottomBar.visibility = View.GONE
            binding.llBottomBar.visibility = if (!mLocked) View.VISIBLE else View.GONE
            binding.ivVideoCastL.visibility = if (!mHideVideoCastBtn && !mLocked) View.VISIBLE else View.GONE
            binding.ivVideoCastP.visibility = View.GONE
        } else {
            // In layout 0 the icon is always the auto variant, whatever autoOrientation holds.
            val orientationIcon = if (screenOrientation == 2 && !autoOrientation) {
                R.drawable.ic_orientation_portrait
            } else {
                R.drawable.ic_orientation_auto
            }
            binding.ivOrientationP.setImageResource(orientationIcon)
            binding.ivOrientationL.setImageResource(orientationIcon)
            binding.ivScreenshotL.visibility = View.GONE
            binding.ivScreenshotP.visibility = if (!mLocked) View.VISIBLE else View.GONE
            binding.ivWindowsPlayL.visibility = View.GONE
            binding.ivWindowsPlayP.visibility = if (!mHideWindowBtn && !mLocked) View.VISIBLE else View.GONE
            binding.clBottomBar.visibility = if (!mLocked) View.VISIBLE else View.GONE
            binding.llBottomBar.visibility = View.GONE
            binding.ivVideoCastL.visibility = View.GONE
            binding.ivVideoCastP.visibility = if (!mHideVideoCastBtn && !mLocked) View.VISIBLE else View.GONE
        }
    }

    /**
     * The bar's max is the duration, so positions and buffering share one scale. A duration of 0
     * (after a new source) shows an empty bar.
     */
    private fun updateProgress(position: Int, duration: Int) {
        binding.seekBar.max = duration
        binding.seekBar.progress = position

        // With 40 percent buffered and a duration of 600000, the secondary progress is 0.4 ×
        // 600000 = 240000.
        val secondProgress = mBufferPercent * 1.0f / 100 * duration
        binding.seekBar.secondaryProgress = secondProgress.toInt()

        // ab循环点
        val aPoint = groupValue.getDouble("ab_cycle_a_progress", 0.0)
        val bPoint = groupValue.getDouble("ab_cycle_b_progress", 0.0)
        binding.seekBar.showALoop(mABCycle, aPoint)
        binding.seekBar.showBLoop(mABCycle, bPoint)

        val timeFormat = DateUtils.getTimePattern(duration.toLong())
        binding.tvCurrentTime.text = DateUtils.formatTime(position.toLong(), timeFormat)
        binding.tvDuration.text = DateUtils.formatTime(duration.toLong(), timeFormat)
    }

    /**
     * Shows the signed offset between the drag point and mSeekStartPosition, then queues a frame
     * capture at the clamped point. With a start of 60000, a drag to 45000 and a duration of
     * 120000, preTime is -15000, the text becomes "[-" plus the formatted 15000 "]", and the
     * rewind icon shows.
     */
    private fun updatePreviewProgress(preProgress: Int, duration: Int) {
        var preTime = preProgress.toLong() - mSeekStartPosition
        mPreviewPosition = mSeekStartPosition + preTime
        // Clamping keeps the capture inside the video. At or below 0 the offset becomes the whole
        // start position: from 60000 it reads -60000.
        if (mPreviewPosition > duration) {
            mPreviewPosition = duration.toLong()
        } else if (mPreviewPosition <= 0) {
            mPreviewPosition = 0
            preTime = -mSeekStartPosition.toLong()
        }
        // The pattern is chosen from the start position, so the offset and the start time use the
        // same format.
        val timeFormat = DateUtils.getTimePattern(mSeekStartPosition.toLong())
        val prefix = if (preTime >= 0) '+' else '-'
        preTime = Math.abs(preTime)
        val preTimeFormat = DateUtils.formatTime(preTime, timeFormat)
        if (prefix == '+') {
            binding.tvSeekOffset.text = "[${prefix}${preTimeFormat}]"
            binding.ivFastForward.visibility = View.VISIBLE
            binding.ivFastRewind.visibility = View.GONE
        } else {
            binding.tvSeekOffset.text = "[${prefix}${preTimeFormat}]"
            binding.ivFastForward.visibility = View.GONE
            binding.ivFastRewind.visibility = View.VISIBLE
        }
        binding.tvSeekStartTime.text = DateUtils.formatTime(mSeekStartPosition.toLong(), timeFormat)
        binding.ivPreview.visibility = View.VISIBLE
        binding.ivPreviewFrame.visibility = View.GONE
        // Pending capture requests are dropped first, so fast drags do not queue a backlog. The
        // capture reads mPreviewPosition when it runs, so it uses the latest point.
        mTouchHandler?.removeMessages(14)
        mTouchHandler?.sendEmptyMessage(14)
    }

    /**
     * The touch thread and handler must exist before bindDataSource, so that message 15 reaches
     * the retriever for a source already stored in the group.
     */
    override fun onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow()
        mTouchThread = HandlerThread("mTouchTimingRun")
        mTouchThread!!.start()
        // 14: 截取预览帧, 15: 设置数据源
        mTouchHandler = object : Handler(mTouchThread!!.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 14) {
                    captureFrame(mPreviewPosition)
                    mainHandler.sendEmptyMessage(14)
                } else if (msg.what == 15) {
                    try {
                        mDataSource?.let {
                            mRetriever.setDataSource(context, it.uri)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // A source set before this cover was attached is taken from the group value here.
        val dataSource = groupValue.get("data_source") as DataSource?
        if (dataSource != null) {
            updateTitle(dataSource)
            bindDataSource(dataSource)
        }
    }

    /**
     * Hides the overlay and cancels auto-hide, the sleep-label refresh and frame display, then
     * releases the retriever. Pending message 15 is removed and the touch thread is quit, so no
     * new work starts there.
     */
    override fun onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow()
        binding.layoutController.visibility = View.GONE
        mainHandler.removeMessages(13)
        mainHandler.removeCallbacks(mProgressRunnable)
        mainHandler.removeMessages(14)
        try {
            // A release failure is logged and does not stop the rest of the teardown.
            mRetriever.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mFrameBitmap = null
        mTouchHandler?.removeMessages(15)
        mTouchHandler = null
        mTouchThread?.quit()
        mTouchThread = null
    }

    /**
     * Undoes onReceiverBind: it stops the fade, unregisters the group listener, and drops pending
     * auto-hide, seek and frame messages. It also quits the touch thread in case detach did not
     * run.
     */
    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        if (::mFadeAnim.isInitialized) cancelFadeAnimation()
        // Receives the same dataListener that onReceiverBind passes to the group value.
        groupValue.unregisterOnGroupValueUpdateListener(dataListener)
        mainHandler.removeMessages(13)
        mainHandler.removeCallbacks(mSeekRunnable)
        mainHandler.removeMessages(14)
        mFrameBitmap = null
        mTouchHandler?.removeMessages(15)
        mTouchHandler = null
        mTouchThread?.quit()
        mTouchThread = null
    }

    /**
     * The binding is kept for all later view access. The root is inflated without a parent.
     */
    override fun onCreateCoverView(context: Context): View {
        binding = ControllerBinding.inflate(LayoutInflater.from(context), null, false)
        return binding.root
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {}

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            // Progress updates resume only once frames render or a seek finishes. A drag has
            // switched them off until then.
            OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START -> mTimingUpdateAble =
                true
            OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE -> mTimingUpdateAble =
                true
            OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE -> {
                // int_data STATE_PAUSED selects both play buttons, STATE_STARTED deselects them,
                // and any other value or a missing bundle changes nothing.
                val type = bundle?.getInt("int_data")
                if (type == null || type != BaseVideoView.STATE_PAUSED) {
                    if (type != null && type == BaseVideoView.STATE_STARTED) {
                        binding.ibPlayP.isSelected = false
                        binding.ibPlayL.isSelected = false
                    }
                    return
                }
                binding.ibPlayP.isSelected = true
                binding.ibPlayL.isSelected = true
            }
            OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET -> {
                // A new source resets progress to 0. The source is stored and applied only if the
                // bundle carries an DataSource under serializable_data.
                mBufferPercent = 0
                // Zeroes the bar, buffer and labels at once, so the previous video's progress is
                // not left on screen.
                updateProgress(0, 0)
                val dataSource = bundle?.getSerializable("serializable_data")
                if (dataSource is DataSource) {
                    groupValue.putObject("data_source", dataSource)
                    updateTitle(dataSource)
                    bindDataSource(dataSource)
                }
            }
            else -> {
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {}

    override fun onTimerUpdate(currentPosition: Int, duration: Int, bufferPercent: Int) {
        // Progress from the player is ignored until a render-start or seek-complete event or "enable_timer_update"
        // true. It is also ignored while dragging or in preview mode, so it cannot overwrite the
        // drag position.
        if (!mTimingUpdateAble) return
        if (mShowPreviewProgressUpdate) return
        this.mBufferPercent = bufferPercent
        updateProgress(currentPosition, duration)
    }

    /**
     * Event 2000 moves the bar and preview exactly like a drag, using int_arg1 as the position and
     * int_arg2 as the max. Event 2001 forwards its bundle unchanged as receiver event 1006. Both
     * do nothing without a bundle, and every event still reaches super.
     */
    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        if (event == 2000) {
            if (bundle != null) {
                val progressInt = bundle.getInt("int_arg1")
                val maxInt = bundle.getInt("int_arg2")
                updateProgress(progressInt, maxInt)
                updatePreviewProgress(progressInt, maxInt)
            }
        } else if (event == 2001) {
            if (bundle != null) {
                bundle.getBoolean("check_mute")
                notifyReceiverEvent(1006, bundle)

            }
        }
        return super.onPrivateEvent(event, bundle)
    }

    /**
     * Starts hidden, routes every button and the seek bar to this class, and styles the bar. It
     * then registers dataListener, so current and later group values arrive.
     */
    override fun onReceiverBind() {
        super.onReceiverBind()
        binding.layoutController.visibility = View.GONE
        binding.ivBack.setOnClickListener(this)
        binding.ivPlayList.setOnClickListener(this)
        binding.ivMore.setOnClickListener(this)
        binding.ivScreenshotL.setOnClickListener(this)
        binding.ivWindowsPlayL.setOnClickListener(this)
        binding.ivVideoCastL.setOnClickListener(this)
        binding.ivScreenshotP.setOnClickListener(this)
        binding.ivWindowsPlayP.setOnClickListener(this)
        binding.ivVideoCastP.setOnClickListener(this)
        binding.ivLock.setOnClickListener(this)
        binding.ibPlayP.setOnClickListener(this)
        binding.ibPlayL.setOnClickListener(this)
        binding.ivOrientationP.setOnClickListener(this)
        binding.ivOrientationL.setOnClickListener(this)
        binding.ivEqualizer.setOnClickListener(this)
        binding.ivPreviousP.setOnClickListener(this)
        binding.ivPreviousL.setOnClickListener(this)
        binding.ivEnlargeP.setOnClickListener(this)
        binding.ivEnlargeL.setOnClickListener(this)
        binding.seekBar.setOnSeekBarChangeListener(this)
        binding.tvSpeed.setOnClickListener(this)
        binding.ivAbCycle.setOnClickListener(this)
        binding.ivTiming.setOnClickListener(this)
        binding.ivNextP.setOnClickListener(this)
        binding.ivNextL.setOnClickListener(this)
        binding.tvCancelTiming.setOnClickListener(this)

        binding.seekBar.progressDrawable = ResourceUtil.getDrawable(context, R.drawable.seekbar_progress)
        binding.ivAbCycle.imageTintList = ResourceUtil.getColorStateList(context, R.color.ab_cycle_tint)

        // 加载底部的广告贴片
        val adView = AdManager.getProvider()?.getAdView()
        // The context must be an Activity here, or the cast throws. With no ad provider, nothing is shown.
        adView?.show(context as Activity, binding.layoutAds)
        groupValue.registerOnGroupValueUpdateListener(dataListener)
        // An immediate message 13 runs a hide fade. This creates the first mFadeAnim and stops the
        // timer until the user shows the overlay.
        mainHandler.sendEmptyMessage(13)
    }

    /**
     * Most buttons send a receiver event and then hide the overlay, or re-show it at once so the
     * auto-hide restarts from 3000 ms.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                notifyReceiverEvent(1001, null)
            }
            R.id.ivPlayList -> {
                notifyReceiverEvent(1003, null)
                showController(false)

            }
            R.id.ivMore -> {
                notifyReceiverEvent(1004, null)
                showController(false)
            }
            R.id.ivScreenshotL, R.id.ivScreenshotP -> {
                notifyReceiverEvent(1005, null)
                showController(false)
            }
            R.id.ivWindowsPlayL, R.id.ivWindowsPlayP -> {
                notifyReceiverEvent(1017, null)
                showController(false)
            }
            R.id.ivVideoCastL, R.id.ivVideoCastP -> {
                notifyReceiverEvent(1007, null)
                showController(false)
            }
            R.id.ivLock -> {
                // controller是否锁定
                binding.ivLock.isSelected = !binding.ivLock.isSelected
                mLocked = binding.ivLock.isSelected
                binding.ivLock.setImageResource(if (mLocked) R.drawable.ic_locked else R.drawable.ic_unlocked)
                // Locking hides the whole bottom layout, the A-B button, the timing row and icon,
                // and every screenshot, window and cast button. Unlocking restores them for the
                // current orientation and the hide flags.
                binding.layoutBottom.visibility = if (!mLocked) View.VISIBLE else View.GONE
                binding.ivAbCycle.visibility = if (mABCycle && !mLocked) View.VISIBLE else View.GONE
                binding.llTiming.visibility = if (mSleepMode != 0 && !mLocked) View.VISIBLE else View.GONE
                binding.ivTiming.visibility = if (mSleepMode != 0 && !mLocked) View.VISIBLE else View.GONE
                // Matches updateOrientationLayout: layout 1 uses the L buttons, and layouts 0 and
                // 2 use the P buttons.
                val isLandscape = !mLocked && screenOrientation == 1
                binding.ivScreenshotL.visibility = if (isLandscape) View.VISIBLE else View.GONE
                binding.ivWindowsPlayL.visibility = if (isLandscape && !mHideWindowBtn) View.VISIBLE else View.GONE
                binding.ivVideoCastL.visibility = if (isLandscape && !mHideVideoCastBtn) View.VISIBLE else View.GONE
                val isPortrait =
                    !mLocked && (screenOrientation == 2 || screenOrientation == 0)
                binding.ivScreenshotP.visibility = if (isPortrait) View.VISIBLE else View.GONE
                binding.ivWindowsPlayP.visibility = if (isPortrait && !mHideWindowBtn) View.VISIBLE else View.GONE
                binding.ivVideoCastP.visibility = if (isPortrait && !mHideVideoCastBtn) View.VISIBLE else View.GONE
                // The new lock state goes both to receivers as event 1008 and into the "locked"
                // group value.
                val bundle = BundlePool.obtain()
                bundle.putBoolean("locked", mLocked)
                notifyReceiverEvent(1008, bundle)
                groupValue.putBoolean("locked", mLocked)
                // Shown instantly. The show fade then notifies 1016 only when unlocked.
                showController(true, 0)
            }
            R.id.ivEqualizer -> {
                notifyReceiverEvent(1009, null)
                showController(false)
            }
            R.id.ivPreviousL, R.id.ivPreviousP -> {
                notifyReceiverEvent(1011, null)
                showController(true, 0)
            }
            R.id.ibPlayL, R.id.ibPlayP -> {
                togglePlay()
                showController(true, 0)
            }
            R.id.ivNextL, R.id.ivNextP -> {
                notifyReceiverEvent(1012, null)
                showController(true, 0)
            }
            R.id.ivFastRewind -> {
                notifyReceiverEvent(1013, null)
                showController(true, 0)
            }
            R.id.ivFastForward -> {
                notifyReceiverEvent(1014, null)
                showController(true, 0)
            }
            R.id.ivOrientationL, R.id.ivOrientationP -> {
                // With auto on, the cycle restarts from 0, so the first tap always yields 1. For
                // example, auto on with a current value of 2 gives 0, then 1.
                if (autoOrientation) screenOrientation = 0
                screenOrientation = when (screenOrientation) {
                    0 -> 1
                    1 -> 2
                    2 -> 0
                    else -> 1
                }
                val bundle = BundlePool.obtain()
                bundle.putInt("int_data", screenOrientation)
                notifyReceiverEvent(1015, bundle)
                updateOrientationLayout(screenOrientation)
                showController(true, 0)
            }
            R.id.ivEnlargeL, R.id.ivEnlargeP -> {
                // Cycle order is FIT, FILL, MATCH, ORIGIN, 16:9, 4:3, then FIT again. Anything
                // else restarts at FIT.
                mAspectRatio = when (mAspectRatio) {
                    AspectRatio.AspectRatio_4_3 -> AspectRatio.AspectRatio_FIT_PARENT
                    AspectRatio.AspectRatio_FIT_PARENT -> AspectRatio.AspectRatio_FILL_PARENT
                    AspectRatio.AspectRatio_FILL_PARENT -> AspectRatio.AspectRatio_MATCH_PARENT
                    AspectRatio.AspectRatio_MATCH_PARENT -> AspectRatio.AspectRatio_ORIGIN
                    AspectRatio.AspectRatio_ORIGIN -> AspectRatio.AspectRatio_16_9
                    AspectRatio.AspectRatio_16_9 -> AspectRatio.AspectRatio_4_3
                    else -> AspectRatio.AspectRatio_FIT_PARENT
                }
                val bundle = BundlePool.obtain()
                bundle.putSerializable("int_data", mAspectRatio)
                notifyReceiverEvent(1024, bundle)
                updateAspectRatioIcon(mAspectRatio)
                // 延迟显示toast
                mainHandler.removeCallbacks(mToastRunnable)
                // Each tap within 500 ms pushes the toast back, so a run of taps shows one toast
                // with the final ratio's text.
                mainHandler.postDelayed(mToastRunnable, 500)
                showController(true, 0)
            }
            R.id.ivAbCycle -> {
                notifyReceiverEvent(1025, null)
            }
            R.id.ivTiming -> {
                // The cancel button and label appear only if a sleep mode is set. The refresh is
                // removed before posting, so repeated taps never run two loops.
                binding.tvCancelTiming.visibility = if (mSleepMode != 0) View.VISIBLE else View.GONE
                binding.tvTextTiming.visibility = if (mSleepMode != 0) View.VISIBLE else View.GONE
                mainHandler.removeCallbacks(mProgressRunnable)
                mainHandler.post(mProgressRunnable)
                showController(true, 0)
            }
            R.id.tvCancelTiming -> {
                // Resets to mode 0 and stops the label refresh before hiding the row. Event 1026
                // is then sent with no data.
                mSleepMode = 0
                mainHandler.removeCallbacks(mProgressRunnable)
                binding.llTiming.visibility = if (mSleepMode != 0 && !binding.ivLock.isSelected) View.VISIBLE else View.GONE
                binding.ivTiming.visibility = if (mSleepMode == 0) View.GONE else View.VISIBLE
                notifyReceiverEvent(1026, null)
            }
            R.id.tvSpeed -> {
                notifyReceiverEvent(1027, null)
                showController(false)
            }
        }
    }

    /**
     * Ignored while locked or after play completes. Otherwise it toggles play exactly like the
     * play button, without touching the overlay.
     */
    override fun onDoubleTap(event: MotionEvent?) {
        if (binding.ivLock.isSelected) return
        if (mGestureEnable) {
            togglePlay()
        }
    }

    override fun onDown(event: MotionEvent?) {}

    override fun onEndGesture() {}

    override fun onLongPress(event: MotionEvent?) {}

    /**
     * Only user drags move the labels and the preview. Programmatic progress changes from
     * updateProgress return early, which stops a loop.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        seekBar?.let {
            updateProgress(progress, it.max)
            updatePreviewProgress(it.progress, it.max)
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {

    }

    /**
     * Not blocked by the lock. When locked, showing brings up only the parts the lock left
     * visible.
     */
    override fun onSingleTapConfirmed(event: MotionEvent?) {
        if (!mGestureEnable) return
        if (binding.layoutController.visibility == View.VISIBLE) {
            showController(false)
        } else {
            showController(true)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Stops onTimerUpdate from moving the bar under the finger and cancels auto-hide while dragging.
        mTimingUpdateAble = false
        mainHandler.removeMessages(13)
        binding.layoutPreview.visibility = View.VISIBLE
        binding.ivPreview.visibility = View.VISIBLE
        binding.ivPreviewFrame.visibility = View.GONE
        // The start point is taken once per drag, so every offset label during the drag is
        // measured from here.
        mSeekStartPosition = getCurrentPosition()
    }

    /**
     * Hides the preview, refreshes the offset text for the release point, and schedules the
     * debounced seek and the 3000 ms auto-hide. Both branches do the same, apart from the target.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        binding.layoutPreview.visibility = View.GONE
        seekBar?.let {
            updatePreviewProgress(it.progress, it.max)
            // While A-B cycling is on, a release at or past B jumps back to A. With A=10000 and
            // B=30000, a release at 40000 seeks to 10000 and one at 20000 seeks to 20000.
            if (mABCycle) {
                mSeekPosition = if (it.progress < mABCycleBPosition)
                    it.progress
                else mABCycleAPosition
                mainHandler.removeCallbacks(mSeekRunnable)
                mainHandler.postDelayed(mSeekRunnable, 300)
                mainHandler.sendEmptyMessageDelayed(13, 3000)
            } else {
                mSeekPosition = it.progress
                mainHandler.sendEmptyMessageDelayed(13, 3000)
                mainHandler.removeCallbacks(mSeekRunnable)
                mainHandler.postDelayed(mSeekRunnable, 300)
            }
        }

    }

    /**
     * Casts each value straight to the type its key carries. A null or wrong-typed value throws,
     * apart from the keys guarded with a null check.
     */
    private val dataListener = object : IReceiverGroup.OnGroupValueUpdateListener {
        override fun onValueUpdate(key: String?, value: Any?) {
            when {
                TextUtils.equals(key, "data_source") -> {
                    if (value != null && value is DataSource) {
                        updateTitle(value)
                        bindDataSource(value)
                    }
                }
                // true shows the playlist button, and false removes it.
                TextUtils.equals(key, "show_play_list") -> {
                    if (value != null) {
                        val show = value as Boolean
                        binding.ivPlayList.visibility = if (show) View.VISIBLE else View.GONE
                    }
                }
                // Completion hides the overlay and disables tap gestures. A later false turns the
                // gestures back on.
                TextUtils.equals(key, "play_completed") -> {
                    if (value != null) {
                        val completed = value as Boolean
                        if (completed) showController(false)
                        mGestureEnable = !completed
                    }
                }
                // Lets an outside owner turn progress updates on or off directly.
                TextUtils.equals(key, "enable_timer_update") -> {
                    mTimingUpdateAble = value as Boolean
                }
                // The start position is captured before showing or hiding, so the first preview
                // offset is measured from where playback stood. The flag is set first, so the fade
                // uses 0 ms when entering preview and 300 ms when leaving.
                TextUtils.equals(key, "show_preview_progress_update") -> {
                    mShowPreviewProgressUpdate = value as Boolean
                    mSeekStartPosition = getCurrentPosition()
                    showController(mShowPreviewProgressUpdate)
                }
                // Redraws the button set at once, without restarting auto-hide.
                TextUtils.equals(key, "screen_orientation") -> {
                    screenOrientation = value as Int
                    updateOrientationLayout(screenOrientation)
                }
                TextUtils.equals(key, "auto_orientation") -> {
                    autoOrientation = value as Boolean
                    updateOrientationLayout(screenOrientation)
                }
                // Selected means paused, so the stored boolean is inverted onto both buttons.
                TextUtils.equals(key, "playing") -> {
                    val playing = value as Boolean
                    binding.ibPlayP.isSelected = !playing
                    binding.ibPlayL.isSelected = !playing
                }
                // true hides both previous and both next buttons, and false shows them.
                TextUtils.equals(key, "show_forward_rewind") -> {
                    val hide = value as Boolean
                    binding.ivPreviousP.visibility = if (!hide) View.VISIBLE else View.GONE
                    binding.ivPreviousL.visibility = if (!hide) View.VISIBLE else View.GONE
                    binding.ivNextP.visibility = if (!hide) View.VISIBLE else View.GONE
                    binding.ivNextL.visibility = if (!hide) View.VISIBLE else View.GONE
                }
                TextUtils.equals(key, "hide_window_btn") -> {
                    mHideWindowBtn = value as Boolean
                    updateOrientationLayout(screenOrientation)
                }
                TextUtils.equals(key, "enlarge") -> {
                    mAspectRatio = value as AspectRatio
                    updateAspectRatioIcon(mAspectRatio)
                }
                // Only toggles the button. The loop marks redraw on the next updateProgress.
                TextUtils.equals(key, "ab_cycle") -> {
                    mABCycle = value as Boolean
                    binding.ivAbCycle.visibility = if (mABCycle) View.VISIBLE else View.GONE
                }
                TextUtils.equals(key, "hide_video_cast_btn") -> {
                    mHideVideoCastBtn = value as Boolean
                    updateOrientationLayout(screenOrientation)
                }
                // Stored only. It affects where the next drag release seeks.
                TextUtils.equals(key, "ab_cycle_b_position") -> {
                    mABCycleBPosition = value as Int
                }
                TextUtils.equals(key, "ab_cycle_a_position") -> {
                    mABCycleAPosition = value as Int
                }
                // Updates visibility only. The label text changes on the next "sleep_time" or
                // refresh tick.
                TextUtils.equals(key, "sleep_mode") -> {
                    mSleepMode = value as Int
                    binding.llTiming.visibility = if (mSleepMode != 0 && !binding.ivLock.isSelected) View.VISIBLE else View.GONE
                    binding.ivTiming.visibility = if (mSleepMode == 0) View.GONE else View.VISIBLE
                }
                // Redraws the label at once, which also re-applies the row and icon visibility for
                // the current mode.
                TextUtils.equals(key, "sleep_time") -> {
                    mSleepTime = value as Long
                    updateTimingLabel(mSleepTime)
                }
                // The speed label shows the pushed string as it is.
                TextUtils.equals(key, "play_multiple") -> {
                    binding.tvSpeed.text = value as String
                }
                TextUtils.equals(key, "equalizer_enable") -> {
                    val equalizerEnable = value as Boolean
                    binding.ivEqualizer.imageTintList = ThemeColors.getTextColorStateList(context, equalizerEnable)
                }
                // Stored only. The next "orientation_value" uses it to pick paddings, so it has to
                // arrive first to take effect.
                TextUtils.equals(key, "orientation_degree_value") -> {
                    mOrientationDegree = value as Int
                }
                // Value 1 pads the bottom for the navigation bar, and the top for the status bar
                // unless the degree is in 161..200. Value 2 changes padding only when a navigation
                // bar exists. Other values leave padding unchanged.
                TextUtils.equals(key, "orientation_value") -> {
                    when (value as Int) {
                        1 -> {
                            binding.layoutBottom.setPadding(0, 0, 0, SystemBarUtils.getNavigationBarHeight(context))
                            // Inside 161..200 the top padding is 0. Outside it, the top is padded
                            // by the status-bar height.
                            if (mOrientationDegree in 161..200) {
                                binding.layoutTop.setPadding(0, 0, 0, 0)
                            } else {
                                binding.layoutTop.setPadding(0, SystemBarUtils.getStatusBarHeight(context), 0, 0)
                            }
                            binding.layoutCenter.setPadding(0, 0, 0, 0)
                        }
                        2 -> {
                            // Inside 70..110 only the right side gets the navigation-bar height.
                            if (mOrientationDegree in 70..110) {
                                if (SystemBarUtils.hasNavigationBar(context)) {
                                    binding.layoutBottom.setPadding(0, 0, SystemBarUtils.getNavigationBarHeight(context), 0)
                                    binding.layoutTop.setPadding(0, 0, SystemBarUtils.getNavigationBarHeight(context), 0)
                                    binding.layoutCenter.setPadding(0, 0, SystemBarUtils.getNavigationBarHeight(context), 0)
                                }
                            } else {
                                // Outside 70..110 the left side gets the status-bar height and the
                                // right side gets the navigation-bar height, on all three layouts.
                                if (SystemBarUtils.hasNavigationBar(context)) {
                                    binding.layoutBottom.setPadding(
                                        SystemBarUtils.getStatusBarHeight(context), 0,
                                        SystemBarUtils.getNavigationBarHeight(context), 0
                                    )
                                    binding.layoutTop.setPadding(
                                        SystemBarUtils.getStatusBarHeight(context), 0,
                                        SystemBarUtils.getNavigationBarHeight(context), 0
                                    )
                                    binding.layoutCenter.setPadding(
                                        SystemBarUtils.getStatusBarHeight(context), 0,
                                        SystemBarUtils.getNavigationBarHeight(context), 0
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Holds exactly the 21 keys that onValueUpdate branches on. Keep the two in step.
        override fun filterKeys(): Array<String> {
            return arrayOf(
                "data_source",
                "auto_orientation",
                "screen_orientation",
                "enable_timer_update",
                "hide_window_btn",
                "play_completed",
                "show_forward_rewind",
                "playing",
                "show_play_list",
                "enlarge",
                "ab_cycle",
                "ab_cycle_a_position",
                "ab_cycle_b_position",
                "sleep_mode",
                "sleep_time",
                "play_multiple",
                "show_preview_progress_update",
                "equalizer_enable",
                "orientation_degree_value",
                "orientation_value",
                "hide_video_cast_btn"
            )
        }
    }

    /**
     * Reads the cover's text when it runs, not when posted. After a 500 ms delay it shows the
     * latest ratio.
     */
    class ToastRunnable(private val context: Context, private val cover: ControllerCover) : Runnable {
        override fun run() {
            Toast.makeText(context, cover.mAspectRatioText, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One listener per fade, with its show flag fixed at creation. The show branch sets the
     * overlay visible in onAnimationStart, so it is visible for the whole fade-in. The hide branch
     * removes the overlay only in onAnimationEnd, so it fades out first.
     */
    inner class ControllerFadeListener(private val show: Boolean) : AnimatorListenerAdapter() {
        /**
         * One pooled bundle per listener. It is reused for the true or false visibility notice
         * under code 1016.
         */
        private val bundle = BundlePool.obtain()
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Also closes the timing cancel button, its label and the preview panel, so the next
            // show starts without them.
            if (!show) {
                binding.layoutController.visibility = View.GONE
                binding.tvCancelTiming.visibility = View.GONE
                binding.tvTextTiming.visibility = View.GONE
                binding.layoutPreview.visibility = View.GONE
                bundle.putBoolean("bool_data", false)
                notifyReceiverEvent(1016, bundle)
            }
        }

        /**
         * The visible notice is skipped while locked, but the overlay itself is still shown.
         * updateControllerVisibility then picks the normal or preview layout.
         */
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            if (show) {
                binding.layoutController.visibility = View.VISIBLE
                if (!binding.ivLock.isSelected) {
                    bundle.putBoolean("bool_data", true)
                    notifyReceiverEvent(1016, bundle)
                }
                updateControllerVisibility()
            }
        }
    }
}
