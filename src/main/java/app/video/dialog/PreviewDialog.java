/*
 * Shows one bitmap in a frameless, undimmed dialog that covers the whole display. As soon as the
 * view is created it plays a dismiss animation on the image, and the dialog closes itself when
 * that animation ends. Callers build it through Companion.newInstance, which stores the bitmap in
 * the fragment arguments that onCreate reads back. Any configuration change closes it at once
 * rather than laying it out again.
 */
package app.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import res.AnimationIds;
import res.StyleRes;

import binding.DialogPreviewBinding;

public final class PreviewDialog extends DialogFragment {
    /**
     * Holder for the static factory and tag; its static methods can also be reached through this
     * instance field.
     */
    public static final Companion Companion = new Companion();
    private static final String TAG = PreviewDialog.class.getCanonicalName();
    private DialogPreviewBinding binding;
    /**
     * Stays null when no arguments were set, and the ImageView then shows no image.
     */
    private Bitmap previewBitmap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one written in Companion.newInstance.
            previewBitmap = args.getParcelable("imgSrc");
        }
        // There is no frame, so the window size set in onStart alone decides the layout; the
        // portrait theme is used in every orientation.
        setStyle(STYLE_NO_FRAME, StyleRes.THEME_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        // The null checks skip the window setup when no dialog or window is available at this
        // point.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                // Lets the content lay out behind the status and navigation bars, with sticky
                // immersive behaviour, so the image can fill the screen edge to edge.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);

                // Needed for the bar colors below to take effect; both bars become translucent
                // black.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#99000000"));
                window.setNavigationBarColor(Color.parseColor("#99000000"));

                // Display cutout modes exist only from API 28, and short-edges lets the window
                // extend into the cutout area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }
        }
        
        binding = DialogPreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window size in onStart came from the old display metrics, so the dialog closes
        // instead of keeping a stale size; the state-loss variant does not throw if state was
        // already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        // No dimming behind the window; together with the transparent background set below, only
        // the image is visible over the host.
        params.dimAmount = 0.0f;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        window.setGravity(Gravity.CENTER);
        // Full display size, centred; on a 1080 by 2400 screen the window is 1080 by 2400 pixels.
        window.setLayout(metrics.widthPixels, metrics.heightPixels);

        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The animation runs on the given view, and its end callback calls dismiss(), so the dialog
     * stays open exactly as long as the animation lasts.
     */
    private void playDismissAnimation(@NonNull Context context, @NonNull View view) {
        Animation anim = AnimationUtils.loadAnimation(context, AnimationIds.DISMISS);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.ivImg.setImageBitmap(previewBitmap);
        
        Context context = requireContext();
        // Started right after the bitmap is set, so the preview disappears on its own once the
        // animation completes, with no user action.
        playDismissAnimation(context, binding.ivImg);
    }

    public static final class Companion {
        private Companion() {}

        @NonNull
        public static PreviewDialog newInstance(@NonNull Bitmap imgSrc) {
            PreviewDialog dialog = new PreviewDialog();
            Bundle args = new Bundle();
            // Bitmap is Parcelable, so it travels inside the argument Bundle and is restored by
            // onCreate.
            args.putParcelable("imgSrc", imgSrc);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Tag for show() and findFragmentByTag; it is the canonical class name.
         */
        public static String getTag() {
            return TAG;
        }
    }
}
