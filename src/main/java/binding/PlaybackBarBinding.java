/*
 * Wraps the playback bar layout, whose top element is a ConstraintLayout, and exposes nine typed
 * child views. inflate() builds the tree from LayoutIds.activity_playback_bar and passes it to
 * bind(), which looks up each id in order and throws with the name of the first one that is
 * missing. A successful bind guarantees every field is non-null.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;
public final class PlaybackBarBinding implements ViewBinding {
    private final ConstraintLayout root;

    @NonNull
    
    public final AppCompatImageView leftIcon;

    @NonNull
    
    public final AppCompatImageView rightIcon;

    @NonNull
    
    public final LinearLayout leftPanel;

    @NonNull
    
    public final LinearLayout rightPanel;

    @NonNull
    
    public final ProgressBar leftProgress;

    @NonNull
    
    public final ProgressBar rightProgress;

    @NonNull
    
    public final AppCompatTextView title;

    @NonNull
    
    public final AppCompatTextView subtitle;

    /**
     * Typed as a plain TextView, unlike title and subtitle. An AppCompatTextView or any other
     * TextView subclass at duration_text passes the cast.
     */
    @NonNull
    
    public final TextView durationText;

    private PlaybackBarBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppCompatImageView leftIcon,
            @NonNull AppCompatImageView rightIcon,
            @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel,
            @NonNull ProgressBar leftProgress,
            @NonNull ProgressBar rightProgress,
            @NonNull AppCompatTextView title,
            @NonNull AppCompatTextView subtitle,
            @NonNull TextView durationText) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.leftProgress = leftProgress;
        this.rightProgress = rightProgress;
        this.title = title;
        this.subtitle = subtitle;
        this.durationText = durationText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent must be non-null when attachToParent is true, because it is dereferenced directly
     * to add the view.
     */
    @NonNull
    public static PlaybackBarBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the result is the new root view. Parent is still
        // passed so the inflater can produce matching layout params.
        View root = inflater.inflate(LayoutIds.activity_playback_bar, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static PlaybackBarBinding bind(@NonNull View rootView) {
        int viewId;

        // Leaves the block with viewId set to the first view that is missing.
        missingId: {
        // Example: with title absent, six lookups succeed, viewId is ResourceIds.title at the
        // break, and the error names title.
        viewId = ResourceIds.left_icon;
        AppCompatImageView leftIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (leftIcon == null) break missingId;
        viewId = ResourceIds.right_icon;
        AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (rightIcon == null) break missingId;
        viewId = ResourceIds.left_panel;
        LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (leftPanel == null) break missingId;
        viewId = ResourceIds.right_panel;
        LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (rightPanel == null) break missingId;
        viewId = ResourceIds.left_progress;
        ProgressBar leftProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, viewId);
        if (leftProgress == null) break missingId;
        viewId = ResourceIds.right_progress;
        ProgressBar rightProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, viewId);
        if (rightProgress == null) break missingId;
        viewId = ResourceIds.title;
        AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (title == null) break missingId;
        viewId = ResourceIds.subtitle;
        AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (subtitle == null) break missingId;
        viewId = ResourceIds.duration_text;
        TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (durationText == null) break missingId;

        // Reached only after all nine lookups succeed. Here the root is cast to ConstraintLayout,
        // so any other top element type throws a ClassCastException here.
        return new PlaybackBarBinding(
                (ConstraintLayout) rootView,
                leftIcon,
                rightIcon,
                leftPanel,
                rightPanel,
                leftProgress,
                rightProgress,
                title,
                subtitle,
                durationText
        );
        }

        // viewId still holds the id whose lookup returned null, and getResourceName turns it into
        // its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
