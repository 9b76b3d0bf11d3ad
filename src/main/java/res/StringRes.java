/*
 * Maps string resource ids to caller names. Many names are aliases, so rewording one string
 * changes the message for every alias. Names do not always match their string, so check the
 * right-hand side before reusing one.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Strings under the names their callers use.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int ADDED_TO_PLAYLIST = R.string.added_to_playlist;
    public static final int CREATE_FAILED = R.string.playlist_create_failed;
    public static final int CREATE_SUCCESS = R.string.playlist_created;
    /**
     * ERROR_POINT_A, ERROR_POINT_B, LOOP_SET and RESET are the strings whose resources begin with
     * ab_.
     */
    public static final int ERROR_POINT_A = R.string.ab_error_point_a;
    public static final int ERROR_POINT_B = R.string.ab_error_point_b;
    public static final int LOOP_SET = R.string.ab_loop_set;
    /**
     * PLAYLIST_ALREADY_EXISTS, list_exists, messagePlayListError and t4_ui_add_fail all show
     * playlist_exists.
     */
    public static final int PLAYLIST_ALREADY_EXISTS = R.string.playlist_exists;
    /**
     * PLAY_MODE_n and play_mode_n are the same four strings.
     */
    public static final int PLAY_MODE_0 = R.string.play_mode_0;
    public static final int PLAY_MODE_1 = R.string.play_mode_1;
    public static final int PLAY_MODE_2 = R.string.play_mode_2;
    public static final int PLAY_MODE_3 = R.string.play_mode_3;
    public static final int RESET = R.string.ab_loop_reset;
    public static final int TITLE = R.string.playlist_title;
    public static final int add_to_list_title = R.string.add_to_list_title;
    /**
     * add_to_playlist_count and operationResult both show add_to_playlist_result.
     */
    public static final int add_to_playlist_count = R.string.add_to_playlist_result;
    public static final int add_to_playlist_none = R.string.add_to_playlist_none;
    public static final int clearConfirm = R.string.clear_confirm;
    public static final int confirm_count = R.string.confirm_count;
    public static final int encrypted = R.string.encrypted;
    /**
     * failedMessage and messageFailed show operation_failed, but operationFailed shows
     * add_to_playlist_failed.
     */
    public static final int failedMessage = R.string.operation_failed;
    public static final int list_exists = R.string.playlist_exists;
    public static final int messageFailed = R.string.operation_failed;
    public static final int messagePlayListError = R.string.playlist_exists;
    /**
     * messageSuccess and successMessage both show operation_done, and no_data and no_playlist are
     * one string.
     */
    public static final int messageSuccess = R.string.operation_done;
    public static final int no_data = R.string.no_playlist;
    public static final int no_playlist = R.string.no_playlist;
    public static final int operationFailed = R.string.add_to_playlist_failed;
    public static final int operationResult = R.string.add_to_playlist_result;
    public static final int play_mode_0 = R.string.play_mode_0;
    public static final int play_mode_1 = R.string.play_mode_1;
    public static final int play_mode_2 = R.string.play_mode_2;
    public static final int play_mode_3 = R.string.play_mode_3;
    /**
     * CREATE_FAILED and playlistCreateFailed share playlist_create_failed. CREATE_SUCCESS,
     * playlistCreated and t4_ui_add_success share playlist_created.
     */
    public static final int playlistCreateFailed = R.string.playlist_create_failed;
    public static final int playlistCreated = R.string.playlist_created;
    /**
     * TITLE and playlist_title are the same string.
     */
    public static final int playlist_title = R.string.playlist_title;
    public static final int removeFinished = R.string.remove_finished;
    public static final int searchInPlaylist = R.string.search_in_playlist;
    public static final int search_title = R.string.search;
    public static final int selectedCount = R.string.selected_count;
    public static final int shareTitle = R.string.share;
    public static final int successMessage = R.string.operation_done;
    public static final int t4_ui_add_fail = R.string.playlist_exists;
    public static final int t4_ui_add_success = R.string.playlist_created;
    public static final int t4_ui_delete_hint = R.string.delete_hint;
}
