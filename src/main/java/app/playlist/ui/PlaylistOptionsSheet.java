/*
 * Bottom sheet offering play, edit and delete for one playlist. Factory.create stores the playlist
 * in the arguments, onCreate reads it back, onCreateView styles the dialog window and inflates the
 * layout, and onViewCreated binds the cover image, title and the three buttons. Each button
 * reports to the ActionListener set through setListener and then closes the sheet. Factory.getTag
 * hands out the simple class name kept in TAG.
 */
package app.playlist.ui;

import android.graphics.Color;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.binding.PlaylistOptionsBinding;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import res.DrawableRes;
import res.StyleRes;
import res.ColorRes;
import model.Playlist;

public final class PlaylistOptionsSheet extends BottomSheetDialogFragment {
    private static String TAG = PlaylistOptionsSheet.class.getSimpleName();
    /**
     * Shared factory instance; the null argument only selects the marker constructor.
     */
    public static final Factory FACTORY = new Factory(null);
    private PlaylistOptionsBinding binding;
    private ActionListener listener;
    /**
     * Stays null until onCreate finds a playlist in the arguments.
     */
    private Playlist playlist;

    public static String getTagName() {
        return TAG;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Create instances through this so the playlist lands under the key onCreate reads.
         */
        public final PlaylistOptionsSheet create(Playlist playlist) {
            PlaylistOptionsSheet playlistOptionsFragment = new PlaylistOptionsSheet();
            Bundle bundle = new Bundle();
            bundle.putParcelable("playlist", playlist);
            playlistOptionsFragment.setArguments(bundle);
            return playlistOptionsFragment;
        }

        public final String getTag() {
            return PlaylistOptionsSheet.getTagName();
        }

        /**
         * The marker argument is ignored; this just runs the private constructor so FACTORY can be
         * built from outside the nested class.
         */
        public Factory(DefaultConstructorMarker k) {
            this();
        }
    }


    public interface ActionListener {
        void onPlay(Playlist playlist);

        void onDelete(Playlist playlist);

        void onEdit(Playlist playlist);
    }

    /**
     * The listener is optional. dismiss runs whether or not one is set, and only after the callback
     * returns; the edit and delete handlers keep the same order.
     */
    private static final void onPlayClick(PlaylistOptionsSheet playlistOptionsFragment, Playlist item, View it) {
        ActionListener actionListener = playlistOptionsFragment.listener;
        if (actionListener != null) {
            actionListener.onPlay(item);
        }
        playlistOptionsFragment.dismiss();
    }

    private static final void onEditClick(PlaylistOptionsSheet playlistOptionsFragment, Playlist item, View it) {
        ActionListener actionListener = playlistOptionsFragment.listener;
        if (actionListener != null) {
            actionListener.onEdit(item);
        }
        playlistOptionsFragment.dismiss();
    }

    private static final void onDeleteClick(PlaylistOptionsSheet playlistOptionsFragment, Playlist item, View it) {
        ActionListener actionListener = playlistOptionsFragment.listener;
        if (actionListener != null) {
            actionListener.onDelete(item);
        }
        playlistOptionsFragment.dismiss();
    }

    /**
     * With no arguments the playlist stays null, so onViewCreated binds nothing and the buttons get no
     * handlers.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.playlist = (Playlist) arguments.getParcelable("playlist");
        }
        setStyle(2, StyleRes.bottom_sheet);
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Window setup runs before inflation and is skipped when getDialog returns null or the dialog has no
     * window.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A touch outside the sheet cancels it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Status bar and navigation bar both get the same system_bar colour.
                window.setStatusBarColor(ContextCompat.getColor(requireContext(), ColorRes.system_bar));
                int i = Build.VERSION.SDK_INT;
                window.setNavigationBarColor(ContextCompat.getColor(requireContext(), ColorRes.system_bar));
                window.getDecorView().setSystemUiVisibility(5888);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this
                // block.
                if (i >= 28) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = 1;
                    window.setAttributes(attributes);
                }
            }
        }
        PlaylistOptionsBinding inflated = PlaylistOptionsBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = inflated;
        ConstraintLayout root = inflated.getRoot();
        return root;
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the sheet rather than keeping the size set in onStart.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.6f;
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                window.setGravity(Gravity.BOTTOM);
                // The window spans the full screen width and height, unlike the 56% height used by
                // PlaylistListSheet.
                window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Playlist item = this.playlist;
        if (item != null) {
            // Glide decodes the thumbnail at one tenth of the target size, so a 400 by 400 view
            // loads at 40 by 40; the placeholder shows while loading and again if the load fails.
            Glide.with(requireContext()).load(item.getThumbnail()).sizeMultiplier(0.1f).error(DrawableRes.playlist_placeholder).placeholder(DrawableRes.playlist_placeholder).into(this.binding.ivCover);
            this.binding.tvName.setText(item.getTitle());
            // Each handler captures the local item, so it passes the playlist that was bound here.
            this.binding.btnPlay.setOnClickListener(view1 -> onPlayClick(PlaylistOptionsSheet.this, item, view1));
            this.binding.btnEdit.setOnClickListener(view1 -> onEditClick(PlaylistOptionsSheet.this, item, view1));
            this.binding.btnDelete.setOnClickListener(view1 -> onDeleteClick(PlaylistOptionsSheet.this, item, view1));
        }
    }
}
