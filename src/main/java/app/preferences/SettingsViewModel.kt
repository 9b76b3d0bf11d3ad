/*
 * Keeps display and sorting preferences in a DataStore and exposes them two ways: as one-shot
 * suspend reads and as LiveData streams that re-emit whenever the stored preferences change.
 * Writes run in viewModelScope coroutines on Dispatchers.IO, so they finish after the save call
 * returns, and observers see them through the same DataStore flow. Sort choices are stored as a
 * "name-ascending" string: saveSortOption builds it and parseSortOption turns it back into a pair
 * for the sort LiveData. The class also holds in-memory screen state, writes a salted password
 * hash, and loads and clears watch history through VideoRepository.
 */
package app.preferences

import android.app.Application
import android.text.TextUtils
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.util.SingleEventLiveData
import app.video.privatevault.VideoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VideoItem
import storage.dataStore
import java.security.MessageDigest
import java.security.SecureRandom

class SettingsViewModel(
    mApplication: Application
) : AndroidViewModel(mApplication) {

    private val app = mApplication

    private val repo = VideoRepository.getInstance(app)

    val eventLiveData = MutableLiveData<Any>()

    private val clickEvent = SingleEventLiveData<Any>()

    private val _isGridMode = MutableLiveData<Boolean>()

    /**
     * Each new mode is wrapped in a fresh MutableLiveData, so this mirrors the latest value of
     * _isGridMode; like any switchMap result, it only updates while it has an observer.
     */
    val isGridModeLiveData = _isGridMode.switchMap { mode ->
        MutableLiveData(mode).apply { value = mode }
    }

    private val _isVisible = MutableLiveData<Boolean>()

    private val isVisibleLiveData = _isVisible.switchMap { visible ->
        MutableLiveData(visible).apply { value = visible }
    }

    /**
     * Despite its name, this carries the stored view_type, which is 0 when unset, and it re-emits
     * on every DataStore change.
     */
    val loadingLiveData = app.dataStore.data.map { it[intPreferencesKey("view_type")] ?: 0 }.asLiveData(Dispatchers.IO)

    private val longClickEvent = SingleEventLiveData<Any>()

    private val _viewType = MutableLiveData<Int>()

    private val viewTypeLiveData = _viewType.switchMap { type ->
        MutableLiveData(type).apply { value = type }
    }

    private val _position = MutableLiveData<Int>()

    private val positionLiveData = _position.switchMap { position ->
        MutableLiveData(position).apply { value = position }
    }

    private val _timestamp = MutableLiveData<Long>()

    private val timestampLiveData = _timestamp.switchMap { timestamp ->
        MutableLiveData(timestamp).apply { value = timestamp }
    }

    private val _isEnabled = MutableLiveData<Boolean>()

    private val isEnabledLiveData = _isEnabled.switchMap { enabled ->
        MutableLiveData(enabled).apply { value = enabled }
    }

    private val _query = MutableLiveData<String>()

    private val queryLiveData = _query.switchMap { query ->
        MutableLiveData(query).apply { value = query }
    }

    fun saveViewType(type: Int) {
        // The edit runs asynchronously, so a getViewType call made straight after this may still
        // return the previous value.
        viewModelScope.launch(Dispatchers.IO) {
            app.dataStore.edit { it[intPreferencesKey("view_type")] = type }
        }
    }

    fun saveShowFunction(show: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            app.dataStore.edit { it[intPreferencesKey("current_show_function")] = show }
        }
    }

    fun saveGridMode(isGrid: Boolean) {
        // This uses setValue, so it must be called on the main thread; the choice is kept only in
        // memory and is never written to the DataStore.
        _isGridMode.value = isGrid
    }

    // 負責 view_type 偏好設定
    suspend fun getViewType(): Int = app.dataStore.data.map {
        // first() takes the current snapshot and stops collecting, so later changes are not seen
        // by this call.
        it[intPreferencesKey("view_type")] ?: 0
    }.first()

    // 負責 show_function 偏好設定
    suspend fun getShowFunction(): Int = app.dataStore.data.map {
        it[intPreferencesKey("current_show_function")] ?: 0
    }.first()

    // 通用的 Sort by 偏好設定
    suspend fun getSortByPreference(isFolder: Boolean, isEncrypted: Boolean): String {
        // isFolder takes precedence over isEncrypted, so (true, true) reads folder_sort_by.
        val key = when {
            isFolder -> "folder_sort_by"
            isEncrypted -> "encrypted_video_sort_by"
            else -> "video_sort_by"
        }

        return app.dataStore.data.map {
            it[stringPreferencesKey(key)] ?: "date_modified-false"
        }.first()
    }

    // 直接使用 asLiveData() 快速轉換
    val showFunctionLiveData = app.dataStore.data.map {
        it[intPreferencesKey("current_show_function")] ?: 0
    }.asLiveData(Dispatchers.IO)

    /**
     * Each DataStore emission is parsed into a (sort name, ascending) pair; an unset key yields
     * ("date_modified", false).
     */
    val folderSortLiveData = app.dataStore.data
        .map { prefs ->
            parseSortOption(
                prefs[stringPreferencesKey("folder_sort_by")] ?: "date_modified-false"
            )
        }
        .asLiveData(Dispatchers.IO)

    val encryptedVideoSortLiveData = app.dataStore.data
        .map { prefs ->
            parseSortOption(
                prefs[stringPreferencesKey("encrypted_video_sort_by")] ?: "date_modified-false"
            )
        }
        .asLiveData(Dispatchers.IO)

    val videoSortLiveData = app.dataStore.data
        .map { prefs ->
            parseSortOption(
                prefs[stringPreferencesKey("video_sort_by")] ?: "date_modified-false"
            )
        }
        .asLiveData(Dispatchers.IO)

    // Folder sort option first, then video sort option
    val allSortLiveData = app.dataStore.data
        .map { prefs ->
            listOf(
                parseSortOption(
                    prefs[stringPreferencesKey("folder_sort_by")] ?: "date_modified-false"
                ),
                parseSortOption(
                    prefs[stringPreferencesKey("video_sort_by")] ?: "date_modified-false"
                )
            )
        }
        .asLiveData(Dispatchers.IO)

    fun saveSortOption(sort: String, isAscending: Boolean, isFolder: Boolean, isEncrypted: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            app.dataStore.edit { prefs ->
                val key = when {
                    isFolder -> "folder_sort_by"
                    isEncrypted -> "encrypted_video_sort_by"
                    else -> "video_sort_by"
                }
                // The value is stored as "name-ascending": sort "title" with isAscending true
                // becomes "title-true", which parseSortOption reads back as ("title", true).
                prefs[stringPreferencesKey(key)] = "$sort-$isAscending"
            }
        }
    }

    private fun parseSortOption(raw: String): Pair<String, Boolean> {
        // The string is split on every hyphen, so a sort name that itself contains a hyphen gives
        // three or more parts and falls back to ("date_modified", false). A second part other than
        // "true" (ignoring case) gives false.
        val parts = TextUtils.split(raw, "-")
        return if (parts.size == 2) Pair(parts[0], parts[1].toBoolean()) else Pair("date_modified", false)
    }

    private val _sortOption = MutableLiveData<Pair<String, Boolean>>()

    /**
     * This mirrors _sortOption in the same way as the other switchMap wrappers, emitting each new
     * pair while observed.
     */
    val sortOptionsLiveData = _sortOption.switchMap { sortOption ->
        MutableLiveData(sortOption).apply { value = sortOption }
    }

    /**
     * Only this class assigns this value: loadSortOptions posts the watch-history list here, and
     * clearSortCache posts an empty list.
     */
    var pendingLiveData = MutableLiveData<List<VideoItem>>()
        private set

    fun savePassword(pwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only a salted SHA-256 hash is kept, as "salt:hash" in Base64, never the password.
            val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
            // The digest covers the salt bytes followed by the password's UTF-8 bytes, so checking
            // a password means re-hashing it with the stored salt. Because each call draws a new
            // random salt, saving the same password twice stores different strings.
            val hash = MessageDigest.getInstance("SHA-256").run { update(salt); digest(pwd.toByteArray()) }
            // NO_WRAP keeps both parts free of line breaks, and ':' is not in the Base64 alphabet,
            // so the stored value splits into salt and hash at its single colon.
            app.dataStore.edit { its ->
                its[stringPreferencesKey("encrypt_pwd")] =
                    Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP)
            }
        }
    }

    var isGridMode = false
    val folderList = mutableListOf<VideoItem>()
    /** The playlists selected on the playlists screen. */
    val playLists = mutableListOf<model.Playlist>()
    val videoList = mutableListOf<VideoItem>()
    val encryptedVideoList = mutableListOf<VideoItem>()

    var viewType = 0
    var isLoading = false
    var isSelectionMode = false
    var selectedSortOption: VideoItem? = null

    var passwordCache = ""

    /** The rename waiting for the user's write grant: the video, its new title and its list position. */
    var pendingVideo: VideoItem? = null
    var pendingTitle: String? = null
    var pendingPosition = 0

    var isScrollToTop = true
    var isProgressShowing = false
    val progress = MutableLiveData<Int>()
    val restoredVideos = MutableLiveData<List<VideoItem>>()

    /** (true, title): the library's top bar shows select mode with title; (false, _): the tab switch. */
    val chooseModeLiveData = MutableLiveData<Pair<Boolean, String>>()

    fun loadSortOptions() {
        viewModelScope.launch(Dispatchers.Main) {
            val sortOptions = withContext(Dispatchers.IO) {
                // This asks the repository for watch history with the argument 5 on IO; the result
                // is assigned back on Main because setValue requires the main thread.
                repo.getWatchHistory(5)
            }
            pendingLiveData.value = sortOptions
        }
    }

    fun clearSortCache() {
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                repo.clearWatchHistory()
            }

            // The empty list is set only after clearWatchHistory returns, so observers see it once
            // the repository has been cleared.
            pendingLiveData.value = arrayListOf()
        }
    }

}
