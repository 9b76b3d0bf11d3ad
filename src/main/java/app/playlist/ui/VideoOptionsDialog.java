/*
 * Shows a bottom sheet of actions for one VideoItem: save to gallery, rename, delete, open folder
 * and move. Companion.newInstance passes the item through arguments under "video", and onCreate
 * reads it back. onViewCreated shows its name and count and wires each row to a click handler.
 * Each handler calls the matching OptionsListener method when one is set through setListener. The
 * window gets the same edge-to-edge and full-display setup in onCreateView and onStart, and a
 * configuration change dismisses the sheet.
 */
package app.playlist.ui;

import android.graphics.Color;
import android.view.Gravity;
import display.LayoutParamsCompat;

import res.PluralsRes;
import res.StyleRes;
import app.binding.VideoOptionsBinding;

import android.app.Dialog;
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model.VideoItem;

public final class VideoOptionsDialog extends BottomSheetDialogFragment {
    /**
     * Null when the arguments lack a video; onViewCreated then shows nothing and sets no row
     * handlers.
     */
    private VideoItem video;
    /**
     * Held only in a field, not in arguments, so a fragment recreated by the system has no
     * listener until setListener is called again.
     */
    private OptionsListener listener;
    /**
     * Set in onCreateView, before onViewCreated reads it.
     */
    private VideoOptionsBinding binding;
    private static String TAG = VideoOptionsDialog.class.getSimpleName();
    public static final Companion Companion = new Companion(null);

    public static final String getLogTag() {
        return TAG;
    }

    /**
     * Notifies first and then dismisses, so the listener runs while the sheet is still attached.
     */
    private static void onSaveClicked(VideoOptionsDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        OptionsListener listener = dialog.listener;
        if (listener != null) {
            listener.onSaveToGallery();
        }

        dialog.dismiss();
    }

    /**
     * With no listener set, the row only closes the sheet.
     */
    private static void onRenameClicked(VideoOptionsDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        OptionsListener listener = dialog.listener;
        if (listener != null) {
            listener.onRename();
        }
        dialog.dismiss();
    }

    /**
     * Same order as the other actions: notify, then dismiss.
     */
    private static void onDeleteClicked(VideoOptionsDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        OptionsListener listener = dialog.listener;
        if (listener != null) {
            listener.onDelete();
        }
        dialog.dismiss();
    }

    /**
     * Unlike every other action here, this one leaves the sheet open after notifying the listener.
     */
    private static void onOpenFolderClicked(VideoOptionsDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        OptionsListener listener = dialog.listener;
        if (listener != null) {
            listener.onOpenFolder();
        }
    }

    /**
     * Notifies the listener, then closes the sheet.
     */
    private static void onMoveClicked(VideoOptionsDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        OptionsListener listener = dialog.listener;
        if (listener != null) {
            listener.onMove();
        }
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The key must match the one newInstance writes.
            this.video = (VideoItem) arguments.getParcelable("video");
        }

        // Applied before the dialog exists, as setStyle requires.
        this.setStyle(2, StyleRes.videoOptionsSheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Touching outside the sheet dismisses it. Unlike the info sheet, no system bar
            // colours are set.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Lay out edge to edge behind the system bars
                window.getDecorView().setSystemUiVisibility(5888);
                window.addFlags(Integer.MIN_VALUE);
                // The cutout attribute exists only from API 28, so older devices skip that step.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lps = window.getAttributes();
                    Intrinsics.checkNotNullExpressionValue(lps, "getAttributes(...)");
                    LayoutParamsCompat.setCutoutMode(lps, 1);
                    window.setAttributes(lps);
                }
            }
        }

        // Not attached to container; the fragment attaches the returned root.
        VideoOptionsBinding inflated = VideoOptionsBinding.inflate(inflater, container, false);
        this.binding = inflated;
        ConstraintLayout root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    /**
     * Replaces any earlier listener, and null is rejected by throwing.
     */
    public final void setListener(OptionsListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Closes on any configuration change instead of keeping the sheet.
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
                // The screen behind the sheet is dimmed to 60 percent, and the window spans the
                // full display in pixels.
                lps.dimAmount = 0.6F;
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(metrics.widthPixels, metrics.heightPixels);
                window.setAttributes(lps);
                // A transparent background leaves only the inflated layout visible.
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
            VideoOptionsBinding binding = this.binding;
            // Throws if the binding was never set, before any view is filled.
            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding = null;
            }

            binding.tvName.setText(video.getName());
            TextView countTv = binding.tvCount;
            // requireContext throws when the fragment is detached; the info sheet falls back to
            // empty text in that case instead.
            Resources resources = this.requireContext().getResources();
            // The plural form is chosen from the count, and the same count fills the text.
            countTv.setText(resources.getQuantityString(PluralsRes.itemCount, video.getCount(), Integer.valueOf(video.getCount())));
            binding.tvSaveToGallery.setOnClickListener((View.OnClickListener) (v) -> {
                onSaveClicked(this, v);
            });
            // Rename is only offered below API 30
            boolean hasRename = (Build.VERSION.SDK_INT < 30);
            boolean flag = hasRename;
            View renameView = binding.tvRename;
            // A GONE view takes no clicks, so the rename handler below only fires on the versions
            // where the row is shown.
            renameView.setVisibility((flag == true) ? View.VISIBLE : View.GONE);
            binding.tvRename.setOnClickListener((View.OnClickListener) (v) -> {
                onRenameClicked(this, v);
            });
            binding.tvDelete.setOnClickListener((View.OnClickListener) (v) -> {
                onDeleteClicked(this, v);
            });
            binding.tvOpenFolder.setOnClickListener((View.OnClickListener) (v) -> {
                onOpenFolderClicked(this, v);
            });
            binding.tvMove.setOnClickListener((View.OnClickListener) (v) -> {
                onMoveClicked(this, v);
            });
        }

    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Video is required and kept in the arguments Bundle; the listener must be set separately
         * with setListener.
         */
        public final VideoOptionsDialog newInstance(VideoItem video) {
            Intrinsics.checkNotNullParameter(video, "video");
            VideoOptionsDialog dialog = new VideoOptionsDialog();
            Bundle arguments = new Bundle();
            arguments.putParcelable("video", video);
            dialog.setArguments(arguments);
            return dialog;
        }

        /**
         * Returns the simple class name for use as a fragment tag.
         */
        public final String getTag() {
            return VideoOptionsDialog.getLogTag();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Callbacks for the five sheet actions, each called at most once per click, and only when the
     * listener is set.
     */
    public interface OptionsListener {
        void onSaveToGallery();

        void onRename();

        void onDelete();

        void onOpenFolder();

        void onMove();

    }

}
