/*
 * Shows a full-width bottom sheet for one video and forwards each row click to a single
 * VideoActionListener. Which rows show depends on the video's encryption flag and on an integer
 * function code. Callers build the sheet with FACTORY.newInstance, which packs the video and code
 * into the fragment arguments. onCreate unpacks them, onCreateView styles the dialog window and
 * inflates the binding, onStart sizes the window, and onViewCreated fills the thumbnail, title and
 * row visibility and wires the clicks. The listener is set separately with setListener and cleared
 * in onDestroyView, and any configuration change closes the sheet.
 */
package app.playlist.ui;

import android.graphics.Color;
import display.LayoutParamsCompat;

import app.binding.ItemCardBinding;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.core.content.ContextCompat;

import res.DrawableRes;
import res.StyleRes;
import res.ColorRes;
import model.VideoItem;

/**
 * Bottom sheet displaying video actions with binding to pre-defined layout.
 */
public final class VideoActionsSheet extends BottomSheetDialogFragment {
    
    /**
     * FACTORY is the only instance, since the Factory constructor is private.
     */
    public static final Factory FACTORY = new Factory();
    /**
     * Stays null when no arguments were given, and then the thumbnail, title and visibility setup
     * in onViewCreated is skipped.
     */
    private VideoItem mVideo;
    /**
     * Defaults to 0. The value 6 hides the encrypt row and, for unencrypted videos, shows the
     * remove-from-playlist row.
     */
    private int mFunction;
    /**
     * Assigned in onCreateView so that onViewCreated can reach the row views through it.
     */
    private ItemCardBinding mBinding;
    /**
     * May be null, in which case a click only dismisses the sheet.
     */
    private VideoActionListener listener;
    
    /**
     * Holds one callback per row, each called once per click just before the sheet is dismissed.
     */
    public interface VideoActionListener {
        void onPlay();
        void onEdit();
        void onAddToPlaylist();
        void onRemoveFromPlaylist();
        void onEncrypt();
        void onDecrypt();
        void onRename();
        void onCast();
        void onShare();
        void onDownload();
        void onInfo();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mVideo = args.getParcelable("video");
            mFunction = args.getInt("function", 0);
        }
        // setStyle must run here, before the dialog is created, for the style and theme to take
        // effect.
        setStyle(2, StyleRes.sheetTheme);
    }
    
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can return null when the fragment is not shown as a dialog, so every window
        // step is guarded.
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(true);
        }
        
        android.view.Window window = null == dialog ? null : dialog.getWindow();
        if (null != window) {
            window.setStatusBarColor(ContextCompat.getColor(requireContext(), ColorRes.systemBar));
            window.setNavigationBarColor(ContextCompat.getColor(requireContext(), ColorRes.systemBar));
            // These flags let the layout extend under the status and navigation bars, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colors set above to be
            // drawn.
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Cutout mode exists only from API 28 on, and the changed attributes must be written
            // back with setAttributes to apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                LayoutParamsCompat.setCutoutMode(lp, 1);
                window.setAttributes(lp);
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        this.mBinding = ItemCardBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clicks after this point still dismiss the sheet but notify no one.
        listener = null;
    }
    
    /**
     * The listener is not kept in arguments or saved state, so a recreated sheet has none until
     * this is called again.
     */
    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change that reaches this fragment closes the sheet instead of laying
        // it out again.
        dismiss();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            android.view.Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.6f;
                // The window is sized to the full display and anchored to the bottom. With the
                // transparent background, only the inflated content shows over the 0.6 dim.
                android.util.DisplayMetrics d = getResources().getDisplayMetrics();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(d.widthPixels, d.heightPixels);
                window.setAttributes(lp);
                window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
    
    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Thumbnail and metadata
        VideoItem video = mVideo;
        if (video != null) {
            // thumbnail(0.1f) first shows a tenth-size load of the same path, and the placeholder
            // drawable covers both loading and failure.
            Glide.with(requireContext())
                .load(video.getPath())
                .thumbnail(0.1f)
                .error(DrawableRes.videoPlaceholder)
                .placeholder(DrawableRes.videoPlaceholder)
                .into(mBinding.ivThumbnail);
            
            mBinding.tvTitle.setText(video.getTitle());
            
            // Show/hide based on encryption status
            boolean isEncrypted = video.isEncrypted();
            mBinding.tvDecrypt.setVisibility(isEncrypted ? View.VISIBLE : View.GONE);
            mBinding.tvEncrypted.setVisibility(!isEncrypted && mFunction != 6 ? View.VISIBLE : View.GONE);
            mBinding.tvEdit.setVisibility(!isEncrypted ? View.VISIBLE : View.GONE);
            mBinding.tvCast.setVisibility(!isEncrypted ? View.VISIBLE : View.GONE);
            mBinding.tvShare.setVisibility(!isEncrypted ? View.VISIBLE : View.GONE);
            mBinding.tvRename.setVisibility(!isEncrypted ? View.VISIBLE : View.GONE);
            mBinding.tvAddPlayList.setVisibility(!isEncrypted ? View.VISIBLE : View.GONE);
            mBinding.tvRemovePlayList.setVisibility(!isEncrypted && mFunction == 6 ? View.VISIBLE : View.GONE);
        }
        
        // Click listeners
        mBinding.tvPlay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Every row notifies the listener, if set, and then dismisses the sheet whether or not a
                // listener exists.
                if (listener != null) listener.onPlay();
                // dismissAllowingStateLoss lets a click close the sheet even after the host has
                // saved its state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvEdit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onEdit();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvAddPlayList.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onAddToPlaylist();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvRemovePlayList.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // When a video is set, this row is visible only for an unencrypted video with
                // function 6.
                if (listener != null) listener.onRemoveFromPlaylist();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvEncrypted.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // When a video is set, this row is hidden for encrypted videos and for function 6.
                if (listener != null) listener.onEncrypt();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvDecrypt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onDecrypt();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvRename.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onRename();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvCast.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onCast();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvShare.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onShare();
                dismissAllowingStateLoss();
            }
        });
        
        // Download and Info have no visibility rule, so they stay clickable for encrypted videos
        // too.
        mBinding.tvDownload.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onDownload();
                dismissAllowingStateLoss();
            }
        });
        
        mBinding.tvInfo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) listener.onInfo();
                dismissAllowingStateLoss();
            }
        });
    }
    
    public static final class Factory {
        private Factory() {
        }
        
        /**
         * Any function code is accepted, and only 6 changes which rows show. A null video gives a
         * sheet that skips the metadata setup.
         */
        public final VideoActionsSheet newInstance(VideoItem video, int function) {
            VideoActionsSheet sheet = new VideoActionsSheet();
            Bundle args = new Bundle();
            // Keys must match the ones read in onCreate, or the sheet opens with no video and function
            // 0.
            args.putParcelable("video", video);
            args.putInt("function", function);
            sheet.setArguments(args);
            return sheet;
        }
        
        /**
         * Returns the simple class name, a fixed tag callers can pass to show and to
         * findFragmentByTag.
         */
        public final String getTag() {
            return TAG;
        }
    }
    
    /**
     * Declared after Factory, but it is still initialized when the class loads, before any getTag
     * call.
     */
    private static final String TAG = VideoActionsSheet.class.getSimpleName();
}
