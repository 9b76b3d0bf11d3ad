/*
 * Holds typed references to the audio player layout's root and its fifteen child views, so callers
 * can reach them without repeated lookups. A caller gets an instance from inflate, which inflates
 * the layout and hands it to bind, or calls bind directly on a view it already has. bind looks up
 * each child by resource id in a fixed order and builds the object only when every one is found.
 * Otherwise it throws, naming the first id it could not find. The fields are final, so one
 * instance stays tied to one view tree for its whole life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videolibrary.ui.weiget.view.AudioPlayBackItemView;
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView;
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView;
import com.google.android.material.imageview.ShapeableImageView;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.widget.SkinCompatFrameLayout;
import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatRelativeLayout;
import skin.support.widget.SkinCompatTextView;

import res.LayoutIds;
import res.ResourceIds;

/**
 * The constructor is private, so instances come only from bind, either directly or through the
 * inflate overloads.
 */
public final class AudioPlayerBinding implements ViewBinding {
    /**
     * Private and reached through getRoot, which returns it with its concrete
     * SkinCompatLinearLayout type instead of plain View.
     */
    @NonNull
    private final SkinCompatLinearLayout rootView;

    @NonNull
    public final BottomOperateView bottomOperateView;

    @NonNull
    public final AudioPlayBackItemView audioPlayBackItemView;

    @NonNull
    public final SkinCompatImageView coverImage;

    @NonNull
    public final ShapeableImageView thumbnail;

    @NonNull
    public final SkinCompatImageView backButton;

    @NonNull
    public final SkinCompatConstraintLayout controlsLayout;

    @NonNull
    public final SkinCompatFrameLayout frameLayout;

    @NonNull
    public final SkinCompatConstraintLayout contentLayout;

    @NonNull
    public final SkinCompatRelativeLayout progressLayout;

    @NonNull
    public final SkinCompatLinearLayout bottomLayout;

    @NonNull
    public final TopBarView topBarView;

    @NonNull
    public final SkinCompatTextView titleText;

    @NonNull
    public final SkinCompatTextView subtitleText;

    @NonNull
    public final SkinCompatTextView durationText;

    @NonNull
    public final SkinCompatTextView timeText;

    /**
     * Only stores references; its sole caller is bind, which has already checked each argument for
     * null.
     */
    private AudioPlayerBinding(@NonNull SkinCompatLinearLayout rootView,
                               @NonNull BottomOperateView bottomOperateView,
                               @NonNull AudioPlayBackItemView audioPlayBackItemView,
                               @NonNull SkinCompatImageView coverImage,
                               @NonNull ShapeableImageView thumbnail,
                               @NonNull SkinCompatImageView backButton,
                               @NonNull SkinCompatConstraintLayout controlsLayout,
                               @NonNull SkinCompatFrameLayout frameLayout,
                               @NonNull SkinCompatConstraintLayout contentLayout,
                               @NonNull SkinCompatRelativeLayout progressLayout,
                               @NonNull SkinCompatLinearLayout bottomLayout,
                               @NonNull TopBarView topBarView,
                               @NonNull SkinCompatTextView titleText,
                               @NonNull SkinCompatTextView subtitleText,
                               @NonNull SkinCompatTextView durationText,
                               @NonNull SkinCompatTextView timeText) {
        this.rootView = rootView;
        this.bottomOperateView = bottomOperateView;
        this.audioPlayBackItemView = audioPlayBackItemView;
        this.coverImage = coverImage;
        this.thumbnail = thumbnail;
        this.backButton = backButton;
        this.controlsLayout = controlsLayout;
        this.frameLayout = frameLayout;
        this.contentLayout = contentLayout;
        this.progressLayout = progressLayout;
        this.bottomLayout = bottomLayout;
        this.topBarView = topBarView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.timeText = timeText;
    }

    /**
     * Returns the same view that was passed to bind, typed by the cast made there.
     */
    @Override
    @NonNull
    public SkinCompatLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no layout params from a parent and
     * the caller must add it somewhere itself.
     */
    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Passing parent while telling the inflater not to attach lets the parent supply layout
        // params for the root; attaching is left to attachToParent below.
        View view = inflater.inflate(LayoutIds.audio_player, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException, so
        // attaching needs a real parent.
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after any attach, so a missing child id throws only once the view has
        // already been added to parent.
        return bind(view);
    }

    /**
     * Works on any view whose tree holds all fifteen ids. rootView must itself be a
     * SkinCompatLinearLayout, or the cast at construction throws ClassCastException.
     */
    @NonNull
    public static AudioPlayerBinding bind(@NonNull View rootView) {
        // Always holds the id of the lookup in progress, so the throw after the block can name
        // exactly the view that failed.
        int id;
        // Any null result breaks out of this labeled block, skips the constructor and falls
        // through to the throw. For example, if the audio_thumbnail view is absent, the first
        // three lookups succeed, id is left at audio_thumbnail, and the message names that
        // resource.
        missingId: {
            id = ResourceIds.audio_bottom_operate_view;
            // findChildViewById searches the views below rootView and does not test rootView
            // itself, so an id placed on the root would count as missing.
            BottomOperateView bottomOperateView = ViewBindings.findChildViewById(rootView, id);
            if (bottomOperateView == null) {
                break missingId;
            }

            id = ResourceIds.audio_play_back_item_view;
            AudioPlayBackItemView audioPlayBackItemView = ViewBindings.findChildViewById(rootView, id);
            if (audioPlayBackItemView == null) {
                break missingId;
            }

            id = ResourceIds.audio_cover_image;
            SkinCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ResourceIds.audio_thumbnail;
            ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ResourceIds.audio_back_button;
            SkinCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ResourceIds.audio_controls_layout;
            SkinCompatConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = ResourceIds.audio_frame_layout;
            SkinCompatFrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = ResourceIds.audio_content_layout;
            SkinCompatConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIds.audio_progress_layout;
            SkinCompatRelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            // bottom_layout is the same id ListWithHeaderBinding requires for its bottom layout.
            id = ResourceIds.bottom_layout;
            SkinCompatLinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // top_bar_view is shared with VideoLibraryBinding, so both layouts must give their top
            // bar this id.
            id = ResourceIds.top_bar_view;
            TopBarView topAbstractBarView = ViewBindings.findChildViewById(rootView, id);
            if (topAbstractBarView == null) {
                break missingId;
            }

            id = ResourceIds.audio_title_text;
            SkinCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.audio_subtitle_text;
            SkinCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.audio_duration_text;
            SkinCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = ResourceIds.audio_time_text;
            SkinCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups returned non-null views.
            return new AudioPlayerBinding((SkinCompatLinearLayout) rootView,
                    bottomOperateView,
                    audioPlayBackItemView,
                    coverImage,
                    thumbnail,
                    backButton,
                    controlsLayout,
                    frameLayout,
                    contentLayout,
                    progressLayout,
                    bottomLayout,
                    topAbstractBarView,
                    titleText,
                    subtitleText,
                    durationText,
                    timeText);
        }

        // Runs only after a break. getResourceName turns the numeric id into its package:type/name
        // form for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
