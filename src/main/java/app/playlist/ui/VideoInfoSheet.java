/*
 * Bottom sheet that shows read-only details of one video: thumbnail, title, an encrypted marker,
 * duration, size, resolution, MIME type, date added and path. onCreate reads the item from the
 * arguments, onCreateView styles the dialog window before inflating, onStart pins the window to
 * the bottom at full screen size, and onViewCreated fills every field from the item.
 * Factory.getTag returns the simple class name held in TAG.
 */
package app.playlist.ui;

import android.graphics.Color;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.binding.VideoInfoBinding;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import model.VideoItem;

import res.ColorRes;
import res.ImageRes;
import res.StringRes;
import res.StyleRes;
/**
 * Read-only details sheet for one video. The item travels in the arguments under "video", the key
 * onCreate reads.
 */
public final class VideoInfoSheet extends BottomSheetDialogFragment {
    private static String TAG = VideoInfoSheet.class.getSimpleName();
    /**
     * Shared factory instance; the null argument only picks the marker constructor.
     */
    public static final Factory FACTORY = new Factory(null);
    private VideoInfoBinding binding;
    /**
     * Stays null until onCreate finds a video in the arguments.
     */
    private VideoItem video;

    public static String getTagName() {
        return TAG;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Use this so the video is stored under the key onCreate expects.
         */
        public final VideoInfoSheet create(VideoItem videoItem) {
            VideoInfoSheet videoInfoFragment = new VideoInfoSheet();
            Bundle bundle = new Bundle();
            bundle.putParcelable("video", videoItem);
            videoInfoFragment.setArguments(bundle);
            return videoInfoFragment;
        }

        public final String getTag() {
            return VideoInfoSheet.getTagName();
        }

        /**
         * Ignores the marker and runs the private constructor, so FACTORY can be built from
         * outside the nested class.
         */
        public Factory(DefaultConstructorMarker k) {
            this();
        }
    }

    /**
     * The close button does nothing but dismiss the sheet.
     */
    private static final void onCloseClick(VideoInfoSheet videoInfoFragment, View it) {
        videoInfoFragment.dismiss();
    }

    /**
     * Without arguments the video stays null, and onViewCreated leaves every field unbound, including the
     * close button.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.video = (VideoItem) arguments.getParcelable("video");
        }
        setStyle(2, StyleRes.info_sheet);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setStatusBarColor(ContextCompat.getColor(requireContext(), ColorRes.system_bar));
                int i = Build.VERSION.SDK_INT;
                window.setNavigationBarColor(ContextCompat.getColor(requireContext(), ColorRes.system_bar));
                window.getDecorView().setSystemUiVisibility(5888);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // layoutInDisplayCutoutMode only exists from API 28, so older devices skip this.
                if (i >= 28) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = 1;
                    window.setAttributes(attributes);
                }
            }
        }
        VideoInfoBinding inflated = VideoInfoBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = inflated;
        ConstraintLayout root = inflated.getRoot();
        return root;
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the sheet instead of relaying it out.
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
                // The window spans the full screen width and height, anchored at the bottom.
                window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        VideoItem item = this.video;
        if (item != null) {
            VideoInfoBinding itemBinding = this.binding;
            // Glide loads from the video URI, first showing a thumbnail at one tenth of the full
            // size; the placeholder stays if the load fails.
            Glide.with(requireContext()).load(item.getUri()).thumbnail(0.1f).error(ImageRes.video_placeholder).placeholder(ImageRes.video_placeholder).into(itemBinding.ivThumbnail);
            itemBinding.tvTitle.setText(item.getTitle());
            // isEncrypted returns a boxed Boolean, unwrapped here.
            if (item.isEncrypted().booleanValue()) {
                itemBinding.ivEncrypted.setVisibility(View.VISIBLE);
            } else {
                itemBinding.ivEncrypted.setVisibility(View.GONE);
            }
            // Durations of at least 3,600,000 ms (one hour) get an hours field: 125,000 ms prints
            // as 02:05, and 3,725,000 ms as 01:02:05.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(item.getDuration() >= 3600000L ? "HH:mm:ss" : "mm:ss", Locale.US);
            // The duration is a length of time, not a moment, so no zone offset may be added
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            itemBinding.tvDuration.setText(simpleDateFormat.format(new Date(item.getDuration())));
            // Bytes are divided by 1024 twice and rounded to one decimal; 5,242,880 bytes prints
            // as 5.0 MB.
            itemBinding.tvSize.setText(String.format(Locale.US, "%.1f MB", item.getSize() / 1024.0f / 1024.0f));
            // A 1920 by 1080 video shows as "1920 x 1080".
            itemBinding.tvResolution.setText(item.getWidth() + " x " + item.getHeight());
            itemBinding.tvFormat.setText(item.getMimeType());
            // dateAdded is in seconds and is scaled to milliseconds; unlike the duration
            // formatter, this one keeps the device's default time zone.
            itemBinding.tvDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(item.getDateAdded() * 1000)));
            // The real path of an encrypted video is hidden behind the encrypted string.
            itemBinding.tvPath.setText(item.isEncrypted().booleanValue() ? getString(StringRes.encrypted) : item.getPath());
            itemBinding.btnClose.setOnClickListener(view1 -> onCloseClick(VideoInfoSheet.this, view1));
        }
    }
}
