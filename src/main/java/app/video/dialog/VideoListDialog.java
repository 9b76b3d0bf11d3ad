/*
 * Lists the videos held by the application-wide VideoPlayerManager in a dimmed sheet. The sheet
 * fills the bottom half of the screen in portrait or the end half in landscape, and it highlights
 * the player's current index. The host registers an OnVideoChosenListener. A row tap reports
 * onVideoPreview and closes the sheet, while a play-button tap reports onVideoChosen and keeps it
 * open. The host can later call selectVideo to re-sync the highlight with the player. The mode
 * label and icon cycle the player's play mode. System bars are hidden while the view exists and
 * restored in onDestroyView. The sheet closes on pause and on configuration changes.
 */
package app.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager;

import res.ColorRes;
import res.DrawableRes;
import res.ResourceIds;
import res.StringRes;
import res.StyleRes;

import binding.DialogVideoListBinding;
import binding.ItemVideoBinding;

import java.util.List;

import resource.ResourceUtil;
import model.VideoItem;

import util.DateUtils;

/**
 * DialogFragment for displaying and managing video list
 */
public final class VideoListDialog extends DialogFragment {

    public static final Companion Companion = new Companion();
    private static final String TAG = VideoListDialog.class.getCanonicalName();
    /**
     * Read once from the arguments in onCreate; it chooses both the theme and the placement in
     * onStart.
     */
    private boolean landscape;
    private DialogVideoListBinding binding;
    /**
     * Created in onViewCreated; selectVideo and updateModeText rely on it and binding being set,
     * so they must not run earlier.
     */
    private VideoAdapter adapter;
    /**
     * Optional; when null, clicks still move the highlight and a row tap still closes the dialog,
     * but nothing is reported.
     */
    private OnVideoChosenListener listener;
    /**
     * Insets controller of the root view; it may be null, so both the hide and the show calls
     * check it first.
     */
    private WindowInsetsControllerCompat adHelper;

    /**
     * Interface for video selection callbacks
     */
    public interface OnVideoChosenListener {
        /**
         * Called when the play button of a video is clicked
         * @param position Position of the video
         */
        void onVideoChosen(int position);

        /**
         * Called when a video item is clicked
         * @param position Position of the video
         */
        void onVideoPreview(int position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            landscape = args.getBoolean("landscape", false);
        }
        // Landscape uses its own theme; the choice is fixed for the dialog's lifetime because the
        // flag is never re-read.
        setStyle(STYLE_NO_FRAME, landscape ? StyleRes.THEME_LANDSCAPE : StyleRes.THEME_PORTRAIT);
    }

    /**
     * Can be called before or after show(); the adapter callbacks read this field at click time.
     */
    public void setListener(@NonNull OnVideoChosenListener l) {
        listener = l;
    }

    /**
     * Notify the list about the item at the specified position and refresh the selection and count
     * @param pos Position of the item
     */
    public void selectVideo(int pos) {
        // Precondition: the view must have been created, because adapter and binding are only set
        // in onViewCreated. The highlight is re-synced to the player's current index. Both the
        // old and the new selected rows are rebound so the highlight moves.
        VideoPlayerManager player = VideoPlayerManager.Companion.getInstance(requireActivity().getApplication());
        int oldPos = adapter.getSelectedIndex();
        adapter.setSelectedIndex(player.getCurrentIndex());
        adapter.notifyItemChanged(oldPos);
        adapter.notifyItemChanged(adapter.getSelectedIndex());
        
        // The count is taken again from the player, matching what onViewCreated shows initially.
        binding.tvCount.setText(String.valueOf(player.videoList().size()));
    }

    /**
     * Update the play mode text and icon
     */
    public void updateModeText() {
        // Requires an attached fragment and a created view, since it reads the activity, the
        // context and binding.
        VideoPlayerManager player = VideoPlayerManager.Companion.getInstance(requireActivity().getApplication());

        // Modes 0 to 3 each map to a string and icon pair; any other value leaves the previous
        // text and icon unchanged.
        switch (player.getPlayMode()) {
            case 0:
                binding.tvMode.setText(requireContext().getString(StringRes.PLAY_MODE_0));
                binding.ivMode.setImageDrawable(ResourceUtil.getDrawable(requireContext(), DrawableRes.PLAY_MODE_ICON_0));
                break;
            case 1:
                binding.tvMode.setText(requireContext().getString(StringRes.PLAY_MODE_1));
                binding.ivMode.setImageDrawable(ResourceUtil.getDrawable(requireContext(), DrawableRes.PLAY_MODE_ICON_1));
                break;
            case 2:
                binding.tvMode.setText(requireContext().getString(StringRes.PLAY_MODE_2));
                binding.ivMode.setImageDrawable(ResourceUtil.getDrawable(requireContext(), DrawableRes.PLAY_MODE_ICON_2));
                break;
            case 3:
                binding.tvMode.setText(requireContext().getString(StringRes.PLAY_MODE_3));
                binding.ivMode.setImageDrawable(ResourceUtil.getDrawable(requireContext(), DrawableRes.PLAY_MODE_ICON_3));
                break;
        }
    }

    /**
     * Advances the mode cyclically: 0 to 1, 1 to 2, 2 to 3 and 3 back to 0; an unknown value is
     * left as it is.
     */
    private void cycleMode() {
        VideoPlayerManager player = VideoPlayerManager.Companion.getInstance(requireActivity().getApplication());
        switch (player.getPlayMode()) {
            case 0:
                player.setPlayMode(1);
                break;
            case 1:
                player.setPlayMode(2);
                break;
            case 2:
                player.setPlayMode(3);
                break;
            case 3:
                player.setPlayMode(0);
                break;
        }
        // Looping is switched on only in mode 2. For example, mode 1 becomes 2 and looping turns
        // on; the next tap gives 3 and turns it off again.
        player.setLooping(player.getPlayMode() == 2);
        updateModeText();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        
        // Same window setup as PreviewDialog: content extends behind translucent black system bars
        // and into the display cutout on API 28 and up.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#99000000"));
                window.setNavigationBarColor(Color.parseColor("#99000000"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }
        }

        binding = DialogVideoListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the system bars hidden in onViewCreated, so the host screen gets them back when
        // the list closes.
        if (adHelper != null) adHelper.show(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list never survives the host going to the background; it is dismissed as soon as the
        // fragment pauses.
        dismiss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The placement in onStart depends on the landscape flag fixed at creation, so the dialog
        // closes rather than keep a side or height that no longer fits.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        // 0.6 dims the host behind the sheet, unlike PreviewDialog's 0.
        params.dimAmount = 0.6f;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Portrait example: on a 1080 by 2400 screen the window is 1080 by 1200 at the bottom. The
        // cast truncates, so a height of 2401 also gives 1200.
        if (!landscape) {
            window.setGravity(Gravity.BOTTOM);
            int height = (int)(metrics.heightPixels * 0.5);  // 播放列表固定50%高度
            window.setLayout(metrics.widthPixels, height);
        } else {
            window.setGravity(Gravity.END);
            // Landscape example: on a 2400 by 1080 screen the window is 1200 by 1080, anchored to
            // the end edge.
            int width = (int)(metrics.widthPixels * 0.5);
            window.setLayout(width, metrics.heightPixels);
        }

        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bars are hidden for as long as this view exists; onDestroyView shows them again.
        adHelper = ViewCompat.getWindowInsetsController(view);
        if (adHelper != null) adHelper.hide(WindowInsetsCompat.Type.systemBars());

        binding.btnClose.setOnClickListener(v -> onCloseClicked(this, v));

        VideoPlayerManager player = VideoPlayerManager.Companion.getInstance(requireActivity().getApplication());

        // Set title
        binding.tvTitle.setText(getString(StringRes.TITLE));

        // Set video count
        binding.tvCount.setText(String.valueOf(player.videoList().size()));

        // Initialize play mode text
        updateModeText();

        // Initialize adapter
        RecyclerView mVideoList = binding.rvVideos;
        // Item size changes never resize the RecyclerView, so the framework can skip re-measuring
        // it on adapter updates.
        mVideoList.setHasFixedSize(true);
        mVideoList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter keeps the list object returned by videoList() and reads from it on every
        // bind and count.
        adapter = new VideoAdapter(requireContext(), player.videoList());
        // Set before setAdapter so that the first bind already highlights the current video.
        adapter.setSelectedIndex(player.getCurrentIndex());
        mVideoList.setAdapter(adapter);
        // Brings the playing video into view when the sheet opens.
        mVideoList.scrollToPosition(player.getCurrentIndex());
        
        adapter.setClickListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(@NonNull VideoItem video, int position) {
                if (listener != null) listener.onVideoPreview(position);
                // A row tap hands the position to the host and closes the sheet; state loss is
                // allowed so the close does not throw after state is saved.
                dismissAllowingStateLoss();
            }
            
            @Override
            public void onPlayClick(@NonNull VideoItem video, int position) {
                // A play tap keeps the sheet open; the adapter has already moved the highlight to
                // this row.
                if (listener != null) listener.onVideoChosen(position);
            }
        });

        // The label and the icon both cycle the play mode.
        binding.tvMode.setOnClickListener(v -> onButtonModeClicked(this, v));
        binding.ivMode.setOnClickListener(v -> onIconModeClicked(this, v));
    }

    private static void onCloseClicked(@NonNull VideoListDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Static handlers take the dialog explicitly, and each one forwards to an instance method.
     */
    private static void onButtonModeClicked(@NonNull VideoListDialog dialog, View view) {
        dialog.cycleMode();
    }

    private static void onIconModeClicked(@NonNull VideoListDialog dialog,View view) {
        dialog.cycleMode();
    }

    /**
     * RecyclerView.Adapter for displaying video items
     */
    private static final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private final Context context;
        private final List<VideoItem> videos;
        /**
         * Starts at 0 until setSelectedIndex is called; an index outside the list highlights no
         * row.
         */
        private int selectedIndex;
        /**
         * Null until onViewCreated sets it; the holder checks it before each callback.
         */
        private OnVideoClickListener clickListener;

        /**
         * Interface for video click events
         */
        public interface OnVideoClickListener {
            void onVideoClick(@NonNull VideoItem video, int position);
            void onPlayClick(@NonNull VideoItem video, int position);
        }

        /**
         * The context is used for inflating rows, resolving colors and loading images with Glide.
         */
        public VideoAdapter(@NonNull Context context, @NonNull List<VideoItem> videos) {
            this.context = context;
            this.videos = videos;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setClickListener(@NonNull OnVideoClickListener listener) {
            this.clickListener = listener;
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemVideoBinding binding = ItemVideoBinding.inflate(
                LayoutInflater.from(context), parent, false);
            return new VideoViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            // Binds the title and the formatted duration, applies the selected or normal colors,
            // and loads the thumbnail through Glide. A one-tenth size version is shown first, with
            // the placeholder drawable used while loading and on error. The play icon is visible
            // only on the selected row.
            VideoItem video = videos.get(position);
            ItemVideoBinding b = holder.binding;

            // Set video info
            b.tvTitle.setText(video.getTitle());
            // The time pattern is chosen from the same duration value it formats.
            String duration = util.DateUtils.formatTime(video.getDuration(),
                util.DateUtils.getTimePattern(video.getDuration()));
            b.tvDuration.setText(duration);

            // Set selected state
            if (position == selectedIndex) {
                int selectedColor = ResourceUtil.getColor(context,ColorRes.SELECTED_TEXT);
                b.tvTitle.setTextColor(selectedColor);
                b.tvDuration.setTextColor(selectedColor);
                b.getRoot().setBackgroundColor(ResourceUtil.getColor(context,ColorRes.SELECTED_BACKGROUND));
            } else {
                b.tvTitle.setTextColor(Color.WHITE);
                b.tvDuration.setTextColor(ResourceUtil.getColor(context,ColorRes.TEXT_SECONDARY));
                b.getRoot().setBackgroundColor(ResourceUtil.getColor(context,ColorRes.ITEM_BACKGROUND));
            }

            // Load thumbnail
            Glide.with(context)
                .load(video.getThumbnail())
                .thumbnail(0.1f)
                .error(DrawableRes.PLACEHOLDER)
                .placeholder(DrawableRes.PLACEHOLDER)
                .into(b.ivThumb);

            // Update play icon visibility
            b.ivPlay.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list on each call, so the count follows its current size.
            return videos.size();
        }

        /**
         * ViewHolder for video items
         */
        public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Inner class, so it can reach the adapter's selectedIndex, videos, clickListener and
             * notifyItemChanged.
             */
            private final ItemVideoBinding binding;

            public VideoViewHolder(@NonNull ItemVideoBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // The row root and the play button share this handler, and onClick branches on the
                // clicked view's id.
                binding.getRoot().setOnClickListener(this);
                binding.btnPlay.setOnClickListener(this);
            }

            @Override
            public void onClick(@NonNull View view) {
                // Ignores taps while the holder has no adapter position, for example during
                // removal or a pending layout, or when its position is past the end of the list.
                if (getBindingAdapterPosition() > getItemCount() - 1 ||
                    getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // Clicks on the play button take this branch; clicks anywhere else on the row take
                // the other.
                if (view.getId() == ResourceIds.PLAY) {
                    int oldPos = selectedIndex;
                    selectedIndex = getBindingAdapterPosition();
                    // The old row is rebound to clear its highlight and the new one to show it.
                    // Tapping the already selected row notifies the same position twice.
                    notifyItemChanged(oldPos);
                    notifyItemChanged(selectedIndex);
                    if (clickListener != null) {
                        // The position is read again for the callback; it is the same index just
                        // stored in selectedIndex.
                        clickListener.onPlayClick(videos.get(getBindingAdapterPosition()),
                            getBindingAdapterPosition());
                    }
                } else {
                    // Same highlight move as the play branch; only the callback differs.
                    int oldPos = selectedIndex;
                    selectedIndex = getBindingAdapterPosition();
                    notifyItemChanged(oldPos);
                    notifyItemChanged(selectedIndex);
                    if (clickListener != null) {
                        // The dialog reacts to this by reporting onVideoPreview and closing
                        // itself.
                        clickListener.onVideoClick(videos.get(getBindingAdapterPosition()),
                            getBindingAdapterPosition());
                    }
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        @NonNull
        public static VideoListDialog newInstance(boolean landscape) {
            VideoListDialog dialog = new VideoListDialog();
            Bundle args = new Bundle();
            // Read back in onCreate under the same key; when the arguments are missing, the flag
            // defaults to false.
            args.putBoolean("landscape", landscape);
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
