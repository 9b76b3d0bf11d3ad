/*
 * View binding for the player's controller layout. inflate creates the layout_controller view,
 * bind casts its root to FrameLayout, and the constructor resolves every child view by id into a
 * final field. Every lookup is required: find throws a NullPointerException naming the missing id,
 * so a binding either holds all its views or is never created. Callers reach the views through the
 * public fields and the root through getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.weidget.view.preview.PreviewSeekBar;

import videoplayer.R;

/**
 * Binding for the layout_controller layout: the player's on-screen controls (cover.ControllerCover).
 */
public final class ControllerBinding implements ViewBinding {
    /**
     * The FrameLayout that bind was given; getRoot returns it.
     */
    private final FrameLayout root;

    @NonNull
    public final ConstraintLayout clBottomBar;

    @NonNull
    public final LinearLayout llBottomBar;

    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final LinearLayout layoutCenter;

    @NonNull
    public final LinearLayout layoutBottom;

    @NonNull
    public final LinearLayout layoutPreview;

    @NonNull
    public final FrameLayout layoutController;

    @NonNull
    public final FrameLayout layoutAds;

    /**
     * ibPlayP and ibPlayL are separate views with their own ids; the binding sets no link between
     * the P and L forms of any control.
     */
    @NonNull
    public final AppCompatImageButton ibPlayP;

    @NonNull
    public final AppCompatImageButton ibPlayL;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivPlayList;

    @NonNull
    public final AppCompatImageView ivMore;

    @NonNull
    public final AppCompatImageView ivLock;

    @NonNull
    public final AppCompatImageView ivEqualizer;

    @NonNull
    public final AppCompatImageView ivAbCycle;

    @NonNull
    public final AppCompatImageView ivTiming;

    @NonNull
    public final AppCompatImageView ivPreview;

    @NonNull
    public final AppCompatImageView ivPreviewFrame;

    @NonNull
    public final AppCompatImageView ivFastForward;

    @NonNull
    public final AppCompatImageView ivFastRewind;

    @NonNull
    public final AppCompatImageView ivScreenshotP;

    @NonNull
    public final AppCompatImageView ivScreenshotL;

    @NonNull
    public final AppCompatImageView ivWindowsPlayP;

    @NonNull
    public final AppCompatImageView ivWindowsPlayL;

    @NonNull
    public final AppCompatImageView ivVideoCastP;

    @NonNull
    public final AppCompatImageView ivVideoCastL;

    @NonNull
    public final AppCompatImageView ivOrientationP;

    @NonNull
    public final AppCompatImageView ivOrientationL;

    @NonNull
    public final AppCompatImageView ivEnlargeP;

    @NonNull
    public final AppCompatImageView ivEnlargeL;

    @NonNull
    public final AppCompatImageView ivPreviousP;

    @NonNull
    public final AppCompatImageView ivPreviousL;

    @NonNull
    public final AppCompatImageView ivNextP;

    @NonNull
    public final AppCompatImageView ivNextL;

    @NonNull
    public final LinearLayout llTiming;

    /**
     * Typed as PreviewSeekBar, so the view with id seekBar must be of that class; any other class
     * fails with ClassCastException when assigned in the constructor.
     */
    @NonNull
    public final PreviewSeekBar seekBar;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvCurrentTime;

    @NonNull
    public final AppCompatTextView tvDuration;

    @NonNull
    public final AppCompatTextView tvSeekOffset;

    @NonNull
    public final AppCompatTextView tvSeekStartTime;

    @NonNull
    public final AppCompatTextView tvSpeed;

    @NonNull
    public final AppCompatTextView tvTextTiming;

    @NonNull
    public final AppCompatTextView tvCancelTiming;

    private ControllerBinding(@NonNull FrameLayout root) {
        // Fields are resolved in declaration order, and the first missing id stops construction
        // with its exception.
        this.root = root;
        clBottomBar = find(root, R.id.clBottomBar);
        llBottomBar = find(root, R.id.llBottomBar);
        layoutTop = find(root, R.id.layoutTop);
        layoutCenter = find(root, R.id.layoutCenter);
        layoutBottom = find(root, R.id.layoutBottom);
        layoutPreview = find(root, R.id.layoutPreview);
        layoutController = find(root, R.id.layoutController);
        layoutAds = find(root, R.id.layoutAds);
        ibPlayP = find(root, R.id.ibPlayP);
        ibPlayL = find(root, R.id.ibPlayL);
        ivBack = find(root, R.id.ivBack);
        ivPlayList = find(root, R.id.ivPlayList);
        ivMore = find(root, R.id.ivMore);
        ivLock = find(root, R.id.ivLock);
        ivEqualizer = find(root, R.id.ivEqualizer);
        ivAbCycle = find(root, R.id.ivAbCycle);
        ivTiming = find(root, R.id.ivTiming);
        ivPreview = find(root, R.id.ivPreview);
        ivPreviewFrame = find(root, R.id.ivPreviewFrame);
        ivFastForward = find(root, R.id.ivFastForward);
        ivFastRewind = find(root, R.id.ivFastRewind);
        ivScreenshotP = find(root, R.id.ivScreenshotP);
        ivScreenshotL = find(root, R.id.ivScreenshotL);
        ivWindowsPlayP = find(root, R.id.ivWindowsPlayP);
        ivWindowsPlayL = find(root, R.id.ivWindowsPlayL);
        ivVideoCastP = find(root, R.id.ivVideoCastP);
        ivVideoCastL = find(root, R.id.ivVideoCastL);
        ivOrientationP = find(root, R.id.ivOrientationP);
        ivOrientationL = find(root, R.id.ivOrientationL);
        ivEnlargeP = find(root, R.id.ivEnlargeP);
        ivEnlargeL = find(root, R.id.ivEnlargeL);
        ivPreviousP = find(root, R.id.ivPreviousP);
        ivPreviousL = find(root, R.id.ivPreviousL);
        ivNextP = find(root, R.id.ivNextP);
        ivNextL = find(root, R.id.ivNextL);
        llTiming = find(root, R.id.llTiming);
        seekBar = find(root, R.id.seekBar);
        tvTitle = find(root, R.id.tvTitle);
        tvCurrentTime = find(root, R.id.tvCurrentTime);
        tvDuration = find(root, R.id.tvDuration);
        tvSeekOffset = find(root, R.id.tvSeekOffset);
        tvSeekStartTime = find(root, R.id.tvSeekStartTime);
        tvSpeed = find(root, R.id.tvSpeed);
        tvTextTiming = find(root, R.id.tvTextTiming);
        tvCancelTiming = find(root, R.id.tvCancelTiming);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the parent's layout params apply, then added by hand
        // only when asked; passing true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_controller, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ControllerBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new ControllerBinding((FrameLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        // findChildViewById searches the root's descendants, not the root itself.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message carries the id's resource name, ending in, for example, id/seekBar.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
