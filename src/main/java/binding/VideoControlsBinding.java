/*
 * Wraps the video controls layout, a ConstraintLayout root with twelve required child views
 * including the PreviewSeekBar used for progress. inflate() creates the tree from
 * LayoutIds.activity_video_controls and passes it to bind(). bind() finds each view by id in a
 * fixed order, casts it to the field's type, and builds the binding only when all are present.
 * Otherwise it throws with the resource name of the first missing id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.weidget.view.preview.PreviewSeekBar;

import res.LayoutIds;
import res.ResourceIds;
public final class VideoControlsBinding implements ViewBinding {
    private final ConstraintLayout root;

    @NonNull
    
    public final AppCompatButton prevButton;

    @NonNull
    
    public final AppCompatButton nextButton;

    /**
     * Uses ResourceIds.repeat_icon, the same id name that EqualizerBinding uses for its logo
     * field. Each binding searches only within the root passed to its own bind().
     */
    @NonNull
    
    public final AppCompatImageView repeatIcon;

    @NonNull
    
    public final AppCompatImageView shuffleIcon;

    @NonNull
    
    public final LinearLayout leftControls;

    @NonNull
    
    public final LinearLayout rightControls;

    /**
     * Cast to PreviewSeekBar, so the layout must use that class or a subclass at
     * progress_seek_bar, or bind() throws a ClassCastException rather than the missing-view error.
     */
    @NonNull
    
    public final PreviewSeekBar progressSeekBar;

    @NonNull
    
    public final AppCompatTextView currentTimeText;

    @NonNull
    
    public final AppCompatTextView totalTimeText;

    @NonNull
    
    public final AppCompatTextView titleText;

    @NonNull
    
    public final AppCompatTextView infoText;

    /**
     * Kept as a plain View, so any view type at the divider id is accepted.
     */
    @NonNull
    
    public final View divider;

    /**
     * Only bind() calls this, after every lookup is non-null. Several parameters share a type (two
     * buttons, two icons, two panels, four text views), so bind() must pass arguments in exactly
     * this order, because a swap would compile unnoticed.
     */
    private VideoControlsBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppCompatButton prevButton,
            @NonNull AppCompatButton nextButton,
            @NonNull AppCompatImageView repeatIcon,
            @NonNull AppCompatImageView shuffleIcon,
            @NonNull LinearLayout leftControls,
            @NonNull LinearLayout rightControls,
            @NonNull PreviewSeekBar progressSeekBar,
            @NonNull AppCompatTextView currentTimeText,
            @NonNull AppCompatTextView totalTimeText,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView infoText,
            @NonNull View divider) {
        this.root = root;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.repeatIcon = repeatIcon;
        this.shuffleIcon = shuffleIcon;
        this.leftControls = leftControls;
        this.rightControls = rightControls;
        this.progressSeekBar = progressSeekBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        this.titleText = titleText;
        this.infoText = infoText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must not be null, since parent.addView is called on it
     * directly.
     */
    @NonNull
    public static VideoControlsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached so the returned view is the layout root. The parent argument only
        // informs layout params.
        View root = inflater.inflate(LayoutIds.activity_video_controls, parent, false);
        // Adding the view after inflation gives the same result as attachToRoot true, while bind()
        // still receives the layout's own root.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static VideoControlsBinding bind(@NonNull View rootView) {
        int viewId;

        // Leaves the block with viewId set to the first view that is missing.
        missingId: {
        // Example: if shuffle_icon and divider are both absent, the three lookups before
        // shuffle_icon succeed, viewId is ResourceIds.shuffle_icon at the break, and divider is
        // never checked.
        viewId = ResourceIds.prev_button;
        AppCompatButton prevButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, viewId);
        if (prevButton == null) break missingId;
        viewId = ResourceIds.next_button;
        AppCompatButton nextButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, viewId);
        if (nextButton == null) break missingId;
        viewId = ResourceIds.repeat_icon;
        AppCompatImageView repeatIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (repeatIcon == null) break missingId;
        viewId = ResourceIds.shuffle_icon;
        AppCompatImageView shuffleIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (shuffleIcon == null) break missingId;
        viewId = ResourceIds.left_controls;
        LinearLayout leftControls = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (leftControls == null) break missingId;
        viewId = ResourceIds.right_controls;
        LinearLayout rightControls = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (rightControls == null) break missingId;
        viewId = ResourceIds.progress_seek_bar;
        PreviewSeekBar progressSeekBar = (PreviewSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (progressSeekBar == null) break missingId;
        viewId = ResourceIds.current_time_text;
        AppCompatTextView currentTimeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (currentTimeText == null) break missingId;
        viewId = ResourceIds.total_time_text;
        AppCompatTextView totalTimeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (totalTimeText == null) break missingId;
        viewId = ResourceIds.title_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (titleText == null) break missingId;
        viewId = ResourceIds.info_text;
        AppCompatTextView infoText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (infoText == null) break missingId;
        viewId = ResourceIds.divider;
        // No cast is needed because findChildViewById already returns a View.
        View divider = ViewBindings.findChildViewById(rootView, viewId);
        if (divider == null) break missingId;

        // The root is cast to ConstraintLayout only at this point, after all child lookups have
        // passed.
        return new VideoControlsBinding(
                (ConstraintLayout) rootView,
                prevButton,
                nextButton,
                repeatIcon,
                shuffleIcon,
                leftControls,
                rightControls,
                progressSeekBar,
                currentTimeText,
                totalTimeText,
                titleText,
                infoText,
                divider
        );
        }

        // Runs only after a break, with viewId naming the missing view. The message ends with its
        // package:id/entry name.
        String missingId = rootView.getResources().getResourceName(viewId);
        // Surfaces as an unchecked exception, so a layout that lacks any required view fails when
        // it is bound.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
