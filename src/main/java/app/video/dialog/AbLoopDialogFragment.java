/*
 * A bottom-anchored dialog where the user picks A and B points on the current video's timeline,
 * stored in the shared ABCycleHelper instance. Once the view exists, a main-thread runnable polls
 * VideoPlayerManager every second and copies position and duration into the seek bar and time
 * labels, skipping while the user drags; releasing the thumb seeks the player. The four buttons
 * call static handlers that read the seek bar's progress and max, update the helper's A/B flags
 * and positions, redraw the markers and notify the OnLoopChangedListener. lastProgress carries the
 * chosen B position while the dialog is open, and onDestroyView writes it back into the helper and
 * stops polling.
 */
package app.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import binding.VideoControlsBinding;

import com.fenvaro.video.videoplayercore.player.VideoPlayerManager;
import com.fenvaro.videoplayer.ABCycleHelper;

import display.LayoutParamsCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model.VideoItem;

import res.ColorRes;
import res.DrawableRes;
import res.StringRes;
import res.StyleRes;

import resource.ResourceUtil;
import util.DateUtils;
import util.DimensionUtil;

/**
 * The fragment is its own seek bar listener: onViewCreated registers it on the progress bar, and
 * the tracking flag it sets decides whether the polling runnable may move the thumb.
 */
public final class AbLoopDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Callers should create the dialog through newInstance so that the "landscape" argument read
     * in onCreate is present.
     */
    public static final Companion companion = new Companion(null);
    private static String TAG;
    /**
     * Bound to the main looper, so the polling runnable touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The B position picked in this dialog, in seek bar units. When the dialog opens on an active
     * loop it is the helper's stored B. Zero means none. onSetPointAClick uses it as the upper
     * limit for A, and onDestroyView writes it back as the helper's B position.
     */
    private int lastProgress;
    /**
     * Read from the arguments in onCreate. It selects the dialog height fraction, the control
     * orientation and the paddings.
     */
    private boolean landscape;
    /**
     * May stay null, so every notification checks it first.
     */
    private OnLoopChangedListener listener;
    // Refreshes the seek bar once a second unless the user is dragging it
    private final Runnable updateRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            VideoPlayerManager.Companion companion = VideoPlayerManager.Companion;
            Context applicationContext = requireContext().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            // The helper is fetched on every tick. requireContext would throw once the fragment is
            // detached, which is why onDestroyView removes this callback.
            VideoPlayerManager player = companion.getInstance(applicationContext);
            VideoItem currentVideo = player.getCurrentVideo();
            if (currentVideo != null && !isTracking(AbLoopDialogFragment.this)) {
                // The duration is narrowed from long to int, because it becomes the seek bar max.
                updateProgress(AbLoopDialogFragment.this, player.getCurrentPosition(), (int) currentVideo.getDuration());
            }
            // The runnable reposts itself whether or not it updated anything, so polling continues
            // until removeCallbacks in onDestroyView.
            getHandler(AbLoopDialogFragment.this).postDelayed(this, 1000L);
        }
    };
    private VideoControlsBinding binding;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, polling leaves
     * the thumb where the user's finger is.
     */
    private boolean seeking;

    static {
        String simpleName = AbLoopDialogFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "getSimpleName(...)");
        TAG = simpleName;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Packs the orientation into the arguments bundle rather than a field, so it survives the
         * framework recreating the fragment.
         */
        public final AbLoopDialogFragment newInstance(boolean landscape) {
            AbLoopDialogFragment instance = new AbLoopDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("landscape", landscape);
            instance.setArguments(args);
            return instance;
        }

        /**
         * Returns the class's simple name, set once in the static block, for use as a fragment or
         * log tag.
         */
        public final String getTag() {
            return AbLoopDialogFragment.getLogTag();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public interface OnLoopChangedListener {
        void onLoopChanged();
    }

    /**
     * These static accessors give the anonymous runnable access to private state.
     */
    public static final Handler getHandler(AbLoopDialogFragment abLoopDialogFragment) {
        return abLoopDialogFragment.handler;
    }

    public static final boolean isTracking(AbLoopDialogFragment abLoopDialogFragment) {
        return abLoopDialogFragment.seeking;
    }

    public static final String getLogTag() {
        return TAG;
    }

    public static final void updateProgress(AbLoopDialogFragment abLoopDialogFragment, int progress, int duration) {
        abLoopDialogFragment.updateProgressViews(progress, duration);
    }

    /**
     * B is taken from the seek bar's current progress. If A is set, B must lie strictly after A:
     * with A at 5000, a progress of 5000 is rejected with a toast. If no A exists, A is placed at
     * 0, so the loop runs from the start to the chosen point.
     */
    private static final void onSetPointBClick(VideoControlsBinding videoControlsBinding, AbLoopDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(videoControlsBinding, "videoControlsBinding");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        SeekBar seekBar = videoControlsBinding.progressSeekBar;
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        ABCycleHelper bloop = ABCycleHelper.Companion.getInstance();
        if (bloop != null) {
            if (bloop.isALoop()) {
                if (progress <= bloop.getAPlayingPosition()) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(StringRes.ERROR_POINT_A), Toast.LENGTH_SHORT).show();
                } else {
                    bloop.setBLoop(true);
                    // The picked B goes into lastProgress, while the helper's B playing position
                    // is set to the full length. onDestroyView later restores the picked value.
                    fragment.lastProgress = progress;
                    bloop.setBPlayingPosition(max);
                    bloop.updateBProgress(progress, max);
                    String timePattern = DateUtils.getTimePattern(max);
                    videoControlsBinding.infoText.setText(DateUtils.formatTime(progress, timePattern));
                    videoControlsBinding.progressSeekBar.showBLoop(bloop.isBLoop(), bloop.getBProgress());
                    bloop.setSeeking(true);
                    // The dialog closes only if the helper was not already paused. onViewCreated
                    // sets paused when both points existed on opening, so editing an existing loop
                    // keeps the dialog open, while completing a first loop closes it.
                    if (!bloop.isPaused()) {
                        fragment.dismiss();
                        Toast.makeText(fragment.requireContext(), fragment.getString(StringRes.LOOP_SET), Toast.LENGTH_SHORT).show();
                    }
                    // Both flags are true at this point, so paused becomes true.
                    bloop.setPaused(bloop.isALoop() && bloop.isBLoop());
                    OnLoopChangedListener loopChangedListener = fragment.listener;
                    if (loopChangedListener != null) {
                        loopChangedListener.onLoopChanged();
                    }
                }
            } else {
                // No A exists yet, so A is set to 0 and B to the current progress.
                bloop.setALoop(true);
                bloop.setAPlayingPosition(0);
                bloop.updateAProgress(0, 0);
                bloop.setBLoop(true);
                fragment.lastProgress = progress;
                bloop.setBPlayingPosition(max);
                bloop.updateBProgress(progress, max);
                String timePattern2 = DateUtils.getTimePattern(max);
                // titleText shows the A time and infoText shows the B time, both formatted with
                // the pattern derived from the seek bar max.
                videoControlsBinding.titleText.setText(DateUtils.formatTime(0L, timePattern2));
                videoControlsBinding.infoText.setText(DateUtils.formatTime(progress, timePattern2));
                videoControlsBinding.progressSeekBar.showALoop(bloop.isALoop(), bloop.getAProgress());
                videoControlsBinding.progressSeekBar.showBLoop(bloop.isBLoop(), bloop.getBProgress());
                bloop.setSeeking(true);
                if (!bloop.isPaused()) {
                    fragment.dismiss();
                    Toast.makeText(fragment.requireContext(), fragment.getString(StringRes.LOOP_SET), Toast.LENGTH_SHORT).show();
                }
                bloop.setPaused(bloop.isALoop() && bloop.isBLoop());
                OnLoopChangedListener loopChangedListener = fragment.listener;
                if (loopChangedListener != null) {
                    loopChangedListener.onLoopChanged();
                }
            }
        }
    }

    /**
     * Does nothing unless the helper reports seeking, which the B handlers set when a loop is
     * completed. After the reset, the markers, "A"/"B" placeholders and icon tint are redrawn from
     * the helper's new state before the dialog closes.
     */
    private static final void onResetLoopClick(VideoControlsBinding videoControlsBinding, AbLoopDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(videoControlsBinding, "videoControlsBinding");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        ABCycleHelper bloop = ABCycleHelper.Companion.getInstance();
        if ((bloop != null) && bloop.isSeeking()) {
            bloop.reset();
            videoControlsBinding.progressSeekBar.showALoop(bloop.isALoop(), bloop.getAProgress());
            videoControlsBinding.progressSeekBar.showBLoop(bloop.isBLoop(), bloop.getBProgress());
            videoControlsBinding.titleText.setText("A");
            videoControlsBinding.infoText.setText("B");
            videoControlsBinding.shuffleIcon.setImageTintList(ResourceUtil.getColorStateList(fragment.requireContext(), bloop.isSeeking() ? ColorRes.ACTIVE : ColorRes.INACTIVE));
            videoControlsBinding.shuffleIcon.setBackground(ResourceUtil.getDrawable(fragment.requireContext(), bloop.isSeeking() ? DrawableRes.ACTIVE_BACKGROUND : DrawableRes.INACTIVE_BACKGROUND));
            OnLoopChangedListener loopChangedListener = fragment.listener;
            if (loopChangedListener != null) {
                loopChangedListener.onLoopChanged();
            }
            fragment.dismiss();
            Toast.makeText(fragment.requireContext(), fragment.getString(StringRes.RESET), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onDestroyView also notifies the listener after dismissal, so the listener may be called
     * twice for one close.
     */
    private static final void onCloseClick(AbLoopDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.dismiss();
        OnLoopChangedListener loopChangedListener = fragment.listener;
        if (loopChangedListener != null) {
            loopChangedListener.onLoopChanged();
        }
    }

    /**
     * A is taken from the seek bar's current progress. While B is set, A must be below the
     * helper's B position and, if lastProgress is nonzero, below it too. Example: B picked at
     * 60000, the helper's B set to a duration of 120000, and an A of 70000 passes the first test
     * but fails the second, so a toast is shown.
     */
    private static final void onSetPointAClick(VideoControlsBinding videoControlsBinding, VideoPlayerManager playerHelper, AbLoopDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(videoControlsBinding, "videoControlsBinding");
        Intrinsics.checkNotNullParameter(playerHelper, "playerHelper");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        SeekBar seekBar = videoControlsBinding.progressSeekBar;
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        ABCycleHelper bloop = ABCycleHelper.Companion.getInstance();
        if (bloop != null) {
            // The helper is bound to whatever video the player holds at the moment A is set.
            bloop.setVideo(playerHelper.getCurrentVideo());
            if (bloop.isBLoop()) {
                if (progress < bloop.getBPlayingPosition() && (fragment.lastProgress == 0 || progress < fragment.lastProgress)) {
                    bloop.setAPlayingPosition(progress);
                    bloop.setALoop(true);
                    bloop.updateAProgress(progress, max);
                    String timePattern = DateUtils.getTimePattern(max);
                    videoControlsBinding.titleText.setText(DateUtils.formatTime(progress, timePattern));
                    videoControlsBinding.progressSeekBar.showALoop(bloop.isALoop(), bloop.getAProgress());
                    return;
                }
                Toast.makeText(fragment.requireContext(), fragment.getString(StringRes.ERROR_POINT_B), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no B yet, any position is accepted as A.
            bloop.setALoop(true);
            bloop.setAPlayingPosition(progress);
            bloop.updateAProgress(progress, max);
            String timePattern2 = DateUtils.getTimePattern(max);
            videoControlsBinding.titleText.setText(DateUtils.formatTime(progress, timePattern2));
            videoControlsBinding.progressSeekBar.showALoop(bloop.isALoop(), bloop.getAProgress());
        }
    }

    /**
     * Throws if called before onCreateView has assigned the binding.
     */
    private final void updateProgressViews(int progress, int duration) {
        VideoControlsBinding videoControlsBinding = this.binding;
        if (videoControlsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            videoControlsBinding = null;
        }
        // The max is set before the progress because SeekBar clamps progress to the current max.
        // With an old max of 100, a progress of 60000 set first would become 100.
        videoControlsBinding.progressSeekBar.setMax(duration);
        videoControlsBinding.progressSeekBar.setProgress(progress);
        long durationLong = duration;
        // One pattern, chosen from the duration, formats both labels so they share the same
        // layout.
        String timePattern = DateUtils.getTimePattern(durationLong);
        videoControlsBinding.currentTimeText.setText(DateUtils.formatTime(progress, timePattern));
        videoControlsBinding.totalTimeText.setText(DateUtils.formatTime(durationLong, timePattern));
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to portrait when the argument is missing.
            landscape = arguments.getBoolean("landscape", false);
        }
        // 2 matches DialogFragment.STYLE_NO_FRAME, so the dialog has no frame.
        setStyle(2, StyleRes.THEME_DIALOG);
    }

    public final void setListener(OnLoopChangedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager.LayoutParams layoutParams;
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        // The dialog window is configured here, before inflation, and only when a dialog exists.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(5888);
                window.addFlags(Integer.MIN_VALUE);
                // The display cutout mode attribute exists only from API 28.
                if (Build.VERSION.SDK_INT >= 28) {
                    layoutParams = window.getAttributes();
                    Intrinsics.checkNotNullExpressionValue(layoutParams, "getAttributes(...)");
                    LayoutParamsCompat.setCutoutMode(layoutParams, 1);
                    window.setAttributes(layoutParams);
                }
            }
        }
        // The binding is kept in a field for updateProgressViews and the button handlers wired in
        // onViewCreated.
        binding = VideoControlsBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the B position that was chosen or stashed while the dialog was open, replacing
        // the full length written in the meantime. A zero value leaves the helper's B unchanged.
        if (this.lastProgress != 0) {
            ABCycleHelper bloop = ABCycleHelper.Companion.getInstance();
            if (bloop != null) {
                bloop.setBPlayingPosition(this.lastProgress);
            }
        }
        OnLoopChangedListener loopChangedListener = this.listener;
        if (loopChangedListener != null) {
            loopChangedListener.onLoopChanged();
        }
        // Removing the callback stops the self-reposting poll loop. Everything runs on the main
        // thread, so no tick can interleave with this method.
        this.handler.removeCallbacks(this.updateRunnable);
    }

    @Override // androidx.fragment.app.Fragment
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        dismiss();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags redraw the labels here. Programmatic setProgress calls from the poll
        // report fromUser as false and have already redrawn.
        if (fromUser && seekBar != null) {
            updateProgressViews(progress, seekBar.getMax());
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tracking flag is cleared first, so the next poll tick resumes updating the thumb.
        this.seeking = false;
        if (seekBar != null) {
            VideoPlayerManager.Companion companion = VideoPlayerManager.Companion;
            Context applicationContext = requireContext().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            // The player seeks only on release, not during the drag, using the progress value,
            // which shares units with the duration used as max.
            companion.getInstance(applicationContext).seekTo(seekBar.getProgress());
        }
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                Intrinsics.checkNotNullExpressionValue(attributes, "getAttributes(...)");
                // The attributes are edited and then reapplied after setLayout, so the dim amount
                // of 0.6 takes effect.
                attributes.dimAmount = 0.6f;
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                if (this.landscape) {
                    window.setGravity(Gravity.BOTTOM);
                    // The dialog takes the full width and a fraction of the height: 46% in
                    // landscape and 33% in portrait. On a 2400 px tall portrait screen, 2400 ×
                    // 0.33 gives 792 px.
                    window.setLayout(displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.46d));
                } else {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.33d));
                }
                window.setAttributes(attributes);
                // A transparent window background lets the inflated layout's own background show
                // through.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        VideoPlayerManager.Companion companion = VideoPlayerManager.Companion;
        Context applicationContext = requireContext().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        final VideoPlayerManager playerHelper = companion.getInstance(applicationContext);
        // Posting from the main thread means the first tick runs after this method returns, once
        // the views below are configured.
        this.handler.post(this.updateRunnable);
        VideoControlsBinding videoControlsBinding = this.binding;
        if (videoControlsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            videoControlsBinding = null;
        }
        videoControlsBinding.leftControls.setOrientation(this.landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        videoControlsBinding.rightControls.setOrientation(this.landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // In landscape the A/B labels get 20dp of right padding. In portrait they get 10dp of top
        // padding instead.
        int paddingH = this.landscape ? DimensionUtil.dpToPx(requireContext(), 20.0f) : 0;
        int paddingV = this.landscape ? 0 : DimensionUtil.dpToPx(requireContext(), 10.0f);
        videoControlsBinding.titleText.setPadding(0, paddingV, paddingH, 0);
        videoControlsBinding.infoText.setPadding(0, paddingV, paddingH, 0);
        int paddingBottom = this.landscape ? DimensionUtil.dpToPx(requireContext(), 15.0f) : DimensionUtil.dpToPx(requireContext(), 38.0f);
        int paddingTop = this.landscape ? DimensionUtil.dpToPx(requireContext(), 15.0f) : DimensionUtil.dpToPx(requireContext(), 23.0f);
        ConstraintLayout root = videoControlsBinding.getRoot();
        root.setPadding(0, paddingTop, 0, paddingBottom);
        videoControlsBinding.progressSeekBar.setProgressDrawable(ResourceUtil.getDrawable(requireContext(), DrawableRes.PROGRESS_BAR));
        videoControlsBinding.prevButton.setBackground(ResourceUtil.getDrawable(requireContext(), DrawableRes.CONTROL_BACKGROUND));
        videoControlsBinding.nextButton.setBackground(ResourceUtil.getDrawable(requireContext(), DrawableRes.CONTROL_BACKGROUND));
        ABCycleHelper bloop = ABCycleHelper.Companion.getInstance();
        // The saved loop state is reflected only when both the helper and a current video exist.
        // Otherwise the layout's defaults remain.
        if (bloop != null) {
            VideoItem currentVideo = playerHelper.getCurrentVideo();
            if (currentVideo != null) {
                String timePattern = DateUtils.getTimePattern(currentVideo.getDuration());
                if (bloop.isALoop()) {
                    videoControlsBinding.titleText.setText(DateUtils.formatTime(bloop.getAPlayingPosition(), timePattern));
                } else {
                    videoControlsBinding.titleText.setText("A");
                }
                if (bloop.isBLoop()) {
                    videoControlsBinding.infoText.setText(DateUtils.formatTime(bloop.getBPlayingPosition(), timePattern));
                } else {
                    videoControlsBinding.infoText.setText("B");
                }
                videoControlsBinding.progressSeekBar.showALoop(bloop.isALoop(), bloop.getAProgress());
                videoControlsBinding.progressSeekBar.showBLoop(bloop.isBLoop(), bloop.getBProgress());
                // paused records whether a full loop existed on opening. The B handler reads it to
                // decide whether to dismiss.
                bloop.setPaused(bloop.isALoop() && bloop.isBLoop());
                videoControlsBinding.shuffleIcon.setImageTintList(ResourceUtil.getColorStateList(requireContext(), bloop.isSeeking() ? ColorRes.ACTIVE : ColorRes.INACTIVE));
                videoControlsBinding.shuffleIcon.setBackground(ResourceUtil.getDrawable(requireContext(), bloop.isSeeking() ? DrawableRes.ACTIVE_BACKGROUND : DrawableRes.INACTIVE_BACKGROUND));
                // For an active loop, the stored B moves into lastProgress and the helper's B is
                // stretched to the video length until onDestroyView restores it.
                if (bloop.isSeeking()) {
                    this.lastProgress = bloop.getBPlayingPosition();
                    bloop.setBPlayingPosition((int) currentVideo.getDuration());
                }
            }
        }
        videoControlsBinding.repeatIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                AbLoopDialogFragment.onCloseClick(AbLoopDialogFragment.this, view2);
            }
        });
        // A final copy of the binding lets the click listeners capture it.
        final VideoControlsBinding videoControlsBinding2 = videoControlsBinding;
        videoControlsBinding2.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                AbLoopDialogFragment.onSetPointAClick(videoControlsBinding2, playerHelper, AbLoopDialogFragment.this, view2);
            }
        });
        videoControlsBinding2.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                AbLoopDialogFragment.onSetPointBClick(videoControlsBinding2, AbLoopDialogFragment.this, view2);
            }
        });
        videoControlsBinding2.shuffleIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                AbLoopDialogFragment.onResetLoopClick(videoControlsBinding2, AbLoopDialogFragment.this, view2);
            }
        });
        // The seek bar listener is registered last, after the initial state is drawn.
        videoControlsBinding.progressSeekBar.setOnSeekBarChangeListener(this);
    }
}
