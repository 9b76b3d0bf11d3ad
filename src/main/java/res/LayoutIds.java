/*
 * Maps layout resource ids to the names callers inflate them by. Unlike the other tables, every
 * name here points at its own layout file, so changing one layout affects only the callers of that
 * name.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Layouts under the names their bindings and views use.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    /**
     * For callers that go through these names, renaming a layout file needs only the right-hand
     * side changed here.
     */
    public static final int activityTopBar = R.layout.activity_top_bar;
    public static final int activity_equalizer = R.layout.activity_equalizer;
    public static final int activity_playback_bar = R.layout.activity_playback_bar;
    public static final int activity_video_controls = R.layout.activity_video_controls;
    public static final int audio_player = R.layout.audio_player;
    public static final int fast_scroll_list = R.layout.fast_scroll_list;
    /**
     * The camelCase names differ from their files: fragmentAudioBrowser is fragment_audio_browser
     * and itemMediaPlus is item_media_plus. The snake_case names match their files.
     */
    public static final int fragmentAudioBrowser = R.layout.fragment_audio_browser;
    public static final int framePanel = R.layout.frame_panel;
    public static final int frameRoot = R.layout.frame_root;
    public static final int frameSlot = R.layout.frame_slot;
    public static final int frameWrapper = R.layout.frame_wrapper;
    public static final int itemMedia = R.layout.item_media;
    public static final int itemMediaPlus = R.layout.item_media_plus;
    public static final int itemSkinnedMedia = R.layout.item_skinned_media;
    public static final int item_barrier = R.layout.item_barrier;
    public static final int item_card = R.layout.item_card;
    public static final int item_check = R.layout.item_check;
    public static final int item_download = R.layout.item_download;
    public static final int item_header = R.layout.item_header;
    public static final int item_linear = R.layout.item_linear;
    public static final int item_progress = R.layout.item_progress;
    public static final int item_speed = R.layout.item_speed;
    public static final int layout_bottom_operate_view = R.layout.layout_bottom_operate_view;
    public static final int list_with_header = R.layout.list_with_header;
    public static final int search_bar = R.layout.search_bar;
    public static final int simple_recycler = R.layout.simple_recycler;
    public static final int video_item = R.layout.video_item;
    public static final int video_library = R.layout.video_library;
    public static final int video_list = R.layout.video_list;
    public static final int dialog_progress = R.layout.dialog_progress;
}
