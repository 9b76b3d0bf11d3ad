/*
 * Shows a bottom sheet with details of one VideoItem. Companion.newInstance stores the item in
 * arguments under "video", and onCreate reads it back. onCreateView sets up the dialog window and
 * inflates the binding. onViewCreated then fills name, lock icon, item count, size, date and path.
 * onStart stretches the window over the whole display, pinned to the bottom, and any configuration
 * change dismisses the sheet instead of rebuilding it.
 */
package app.playlist.ui;

import android.graphics.Color;
import android.view.Gravity;
import display.LayoutParamsCompat;

import res.ColorRes;
import res.PluralsRes;
import res.StringRes;
import res.StyleRes;
import app.binding.VideoInfoBinding;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import model.VideoItem;

public final class VideoInfoDialog extends BottomSheetDialogFragment {
    /**
     * Stays null if the arguments lack a video; onViewCreated then fills nothing and leaves the
     * close button without a handler.
     */
    private VideoItem video;
    /**
     * Set in onCreateView, which runs before onViewCreated reads it.
     */
    private VideoInfoBinding binding;

    /**
     * The simple class name, returned by getLogTag and Companion.getTag.
     */
    private static String TAG = VideoInfoDialog.class.getSimpleName();
    public static final Companion Companion = new Companion(null);

    public static final String getLogTag() {
        return TAG;
    }

    /**
     * Set on the close button in onViewCreated; it only dismisses the sheet.
     */
    private static void onCloseClicked(VideoInfoDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The key must match the one newInstance uses, or video stays null.
            this.video = (VideoItem) arguments.getParcelable("video");
        }

        // setStyle only affects a dialog built after it, which is why it is called in onCreate.
        this.setStyle(2, StyleRes.videoInfoSheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // With no dialog or window, the window setup is skipped, but the layout is still inflated
        // and returned.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Touching outside the sheet dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setStatusBarColor(ContextCompat.getColor(this.requireContext(), ColorRes.systemBar));
                window.setNavigationBarColor(ContextCompat.getColor(this.requireContext(), ColorRes.systemBar));
                // Lay out edge to edge behind the system bars
                window.getDecorView().setSystemUiVisibility(5888);
                window.addFlags(Integer.MIN_VALUE);
                // The display cutout attribute exists only from API 28, so older devices skip it;
                // the attributes are read, changed and written back.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lps = window.getAttributes();
                    Intrinsics.checkNotNullExpressionValue(lps, "getAttributes(...)");
                    LayoutParamsCompat.setCutoutMode(lps, 1);
                    window.setAttributes(lps);
                }
            }
        }

        // Not attached to container, since the fragment adds the returned root itself.
        VideoInfoBinding inflated = VideoInfoBinding.inflate(inflater, container, false);
        this.binding = inflated;
        ConstraintLayout cl = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(cl, "getRoot(...)");
        return cl;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Closes on rotation or any other configuration change instead of keeping the sheet across
        // it.
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lps = window.getAttributes();
                Intrinsics.checkNotNullExpressionValue(lps, "getAttributes(...)");
                // The area behind the sheet is dimmed to 60 percent.
                lps.dimAmount = 0.6F;
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                window.setGravity(Gravity.BOTTOM);
                // Full display width and height in pixels, with the sheet held at the bottom edge.
                window.setLayout(metrics.widthPixels, metrics.heightPixels);
                window.setAttributes(lps);
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstancesState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstancesState);
        VideoItem video = this.video;
        if (video != null) {
            VideoInfoBinding binding = this.binding;
            // Throws if onCreateView has not set the binding, so no view below is touched without
            // it.
            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding = null;
            }

            binding.tvName.setText(video.getName());
            binding.ivEncrypted.setVisibility(video.isEncrypted() ? View.VISIBLE : View.GONE);
            TextView countTv = binding.tvCount;
            Context ctx = this.getContext();
            Resources resources;
            String value;
            // Falls back to an empty count when the fragment has no context. getQuantityString
            // picks the plural form from the count and formats the same count into it.
            if (ctx == null || (resources = ctx.getResources()) == null
                    || (value = resources.getQuantityString(PluralsRes.itemCount, video.getCount(), Integer.valueOf(video.getCount()))) == null) {
                value = "";
            }
            countTv.setText(value);
            TextView sizeTv = binding.tvSize;
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // A fixed US locale keeps a dot as the decimal separator whatever the device language.
            Locale locale = Locale.US;
            // Bytes become megabytes by dividing by 1024 twice, with one decimal; for example,
            // 5,242,880 bytes becomes "5.0 MB".
            String valueString = String.format(locale, "%.1f MB", Arrays.copyOf(new Object[]{Float.valueOf(video.getSizeBytes() / 1024.0F / 1024.0F)}, 1));
            Intrinsics.checkNotNullExpressionValue(valueString, "format(...)");
            sizeTv.setText(valueString);
            // Uses the same US locale, so digits and separators do not change with the device
            // language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            // The timestamp is read as seconds and scaled to the milliseconds Date expects; for
            // example, 1,500 becomes 1,500,000 ms.
            Date date = new Date(video.getTimestamp() * 1000);
            String dateText = format.format(date);
            binding.tvDate.setText(dateText);
            // For encrypted items, the path is replaced by the encrypted label.
            binding.tvPath.setText(video.isEncrypted() ? this.getString(StringRes.encrypted) : video.getPath());
            binding.btnClose.setOnClickListener((View.OnClickListener) (v) -> {
                onCloseClicked(this, v);
            });
        }

    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Video is required; it travels in the arguments Bundle, which the fragment keeps if it is
         * recreated.
         */
        public final VideoInfoDialog newInstance(VideoItem video) {
            Intrinsics.checkNotNullParameter(video, "video");
            VideoInfoDialog dialog = new VideoInfoDialog();
            Bundle arguments = new Bundle();
            arguments.putParcelable("video", video);
            dialog.setArguments(arguments);
            return dialog;
        }

        /**
         * Returns the simple class name, which callers can use as the fragment tag.
         */
        public final String getTag() {
            return VideoInfoDialog.getLogTag();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
