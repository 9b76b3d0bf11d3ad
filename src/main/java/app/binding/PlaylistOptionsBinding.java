/*
 * Binds one inflated playlist sheet to typed fields: inflate creates it from the playlist_options
 * layout, and bind finds the five children by id in order. The first absent child ends the lookup
 * with an error that names it, so no binding ever exists with a view missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.videoplayer5.R;

/**
 * Binding for one playlist's sheet: cover, name, and the play all, rename and delete buttons. All
 * are required.
 */
public final class PlaylistOptionsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView btnPlay;

    @NonNull
    public final TextView btnEdit;

    @NonNull
    public final TextView btnDelete;

    /**
     * Takes only views that bind has already checked; the constructor is private, so bind is the
     * only way in.
     */
    private PlaylistOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCover,
                                   @NonNull TextView tvName, @NonNull TextView btnPlay,
                                   @NonNull TextView btnEdit, @NonNull TextView btnDelete) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvName = tvName;
        this.btnPlay = btnPlay;
        this.btnEdit = btnEdit;
        this.btnDelete = btnDelete;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaylistOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The parent is passed only for layout params, and attaching is left to the next step, so
        // bind runs on the same view either way.
        View view = inflater.inflate(R.layout.playlist_options, parent, false);
        if (attachToParent) {
            // A true flag with a null parent throws here, because the parent is used directly.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PlaylistOptionsBinding bind(@NonNull View rootView) {
        // Tracks the id under test so the throw below can name the missing view.
        int id;
        // A break jumps past the return to the throw, so each check must set id before its lookup
        // for the message to be right.
        missingId: {
            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.btn_play;
            TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }
            id = R.id.btn_edit;
            TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }
            id = R.id.btn_delete;
            TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }
            return new PlaylistOptionsBinding((ConstraintLayout) rootView, ivCover, tvName, btnPlay, btnEdit, btnDelete);
        }
        // For example, with btn_edit absent, the lookups for iv_cover, tv_name and btn_play
        // succeed, the fourth breaks, and the error names btn_edit's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
