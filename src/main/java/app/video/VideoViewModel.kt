/*
 * Connects video and playlist screens to VideoRepository, mostly through request triggers. A
 * request method stores its arguments in a private MutableLiveData trigger. A switchMap on that
 * trigger passes the value to a private loader, which returns the repository's LiveData, and a
 * public getter exposes the mapped result. switchMap runs only while the result has an active
 * observer, and each new trigger value replaces the previous source, so only the latest request's
 * result is delivered. Watch history is handled separately: coroutines in viewModelScope write
 * into recentVideoListMutableLiveData on the main thread. The suspend fetchers and the plain
 * action methods call the repository directly and add no LiveData.
 */
package app.video

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.video.privatevault.VideoRepository
import model.Playlist
import model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Obtained through getInstance with the Application, so the view model holds no Activity or
     * Fragment reference.
     */
    private val repository: VideoRepository =
        VideoRepository.getInstance(application)

    /**
     * Trigger fields hold only request parameters. Their values are assigned with setValue, so the
     * request methods that write them must be called on the main thread.
     */
    private val scanVideoMutableLiveData = MutableLiveData<Unit>()
    /**
     * Holds ((sort key, sort flag), encrypted-only flag), which loadAllVideos unpacks into the
     * three arguments of repository.getVideos.
     */
    private val allVideosMutableLiveData = MutableLiveData<Pair<Pair<String, Boolean>, Boolean>>()
    /**
     * Holds (query, sort pair, encrypted-only flag), unpacked in the same order by searchVideos.
     */
    private val searchVideoMutableLiveData =
        MutableLiveData<Triple<String, Pair<String, Boolean>, Boolean>>()
    /**
     * The first element is a folder path or the "Recent/add" marker, which
     * loadVideosInFolderSorted checks.
     */
    private val folderInfoMutableLiveData =
        MutableLiveData<Triple<String, Pair<String, Boolean>, Boolean>>()
    /**
     * loadFolderVideos reads indices 0 and 1 of this list, so every request must carry at least
     * two sort pairs.
     */
    private val folderVideoMutableLiveData =
        MutableLiveData<Pair<List<Pair<String, Boolean>>, Boolean>>()
    private val deleteVideosFolderMutableLiveData = MutableLiveData<List<String>>()
    private val addVideoPlayListMutableLiveData = MutableLiveData<List<String>>()
    private val videoUriMutableLiveData = MutableLiveData<Uri>()
    private val videoFromListMutableLiveData = MutableLiveData<Long>()
    private val renameVideoMutableLiveData = MutableLiveData<Pair<String, VideoItem>>()
    private val deleteVideoMutableLiveData = MutableLiveData<List<VideoItem>>()
    private val encryptedDeleteVideos = MutableLiveData<Pair<List<VideoItem>, String>>()
    private val deleteFolderMutableLiveData = MutableLiveData<List<String>>()
    private val playListAllMutableLiveData = MutableLiveData<Unit>()
    private val deletePlayListMutableLiveData = MutableLiveData<Playlist>()
    private val renamePlayListMutableLiveData = MutableLiveData<Pair<Long, String>>()
    private val addPlayListMutableLiveData = MutableLiveData<String>()
    private val videoListPlayListMutableLiveData = MutableLiveData<Long>()
    private val addVideoListToPlayListMutableLiveData = MutableLiveData<Pair<Long, List<VideoItem>>>()
    private val playListRefreshLiveData = MutableLiveData<Unit>()
    private val removeVideoFromPlayListMutableLiveData = MutableLiveData<Pair<List<VideoItem>, Playlist>>()

    /**
     * Written both by the watch-history coroutines and by any caller of videoListResult, because
     * that getter exposes it as MutableLiveData.
     */
    private var recentVideoListMutableLiveData = MutableLiveData<List<VideoItem>>()

    /**
     * LiveData does not deduplicate, so every new Unit value, even an identical one, calls
     * scanVideos again and drops the previous scan source.
     */
    private val scanVideoLiveData = scanVideoMutableLiveData.switchMap { scanVideos(it) }
    private val allVideosLiveData: LiveData<List<VideoItem>> =
        allVideosMutableLiveData.switchMap { loadAllVideos(it) }
    private val searchVideoLiveData: LiveData<List<VideoItem>> =
        searchVideoMutableLiveData.switchMap { searchVideos(it) }
    private val folderInfoLiveData: LiveData<List<VideoItem>> =
        folderInfoMutableLiveData.switchMap { loadVideosInFolderSorted(it) }
    private val folderVideoLiveData: LiveData<List<FolderItem>> =
        folderVideoMutableLiveData.switchMap { loadFolderVideos(it) }
    /**
     * A list of folder paths is mapped to repository.hideFolders, and the Boolean result is
     * exposed as deleteVideosInFolder.
     */
    private val deleteVideoListLiveData = deleteVideosFolderMutableLiveData.switchMap { deleteVideosInFolder(it) }
    private val addPlayListLiveData = addVideoPlayListMutableLiveData.switchMap { addVideosToPlayList(it) }
    private val videoByUriLiveData = videoUriMutableLiveData.switchMap { getVideoByUri(it) }
    private val videoFromListLiveData = videoFromListMutableLiveData.switchMap { getVideoById(it) }
    private val renameVideoLiveData = renameVideoMutableLiveData.switchMap { renameVideoById(it) }
    private val deleteVideoLiveData = deleteVideoMutableLiveData.switchMap { deleteVideosAndThumbnails(it) }
    private val encryptedDeleteLiveData =
        encryptedDeleteVideos.switchMap { encryptVideos(it) }
    private val deleteFolderLiveData = deleteFolderMutableLiveData.switchMap { deleteFolders(it) }
    private val playListLiveData = playListAllMutableLiveData.switchMap { getAllPlayList(it) }
    private val deletePlayListLiveData =
        deletePlayListMutableLiveData.switchMap { deletePlayList(it) }
    private val renamePlayListLiveData =
        renamePlayListMutableLiveData.switchMap { renamePlayListById(it) }
    private val addPlayListResultLiveData =
        addPlayListMutableLiveData.switchMap { addPlayList(it) }
    private val videoListPlayListLiveData =
        videoListPlayListMutableLiveData.switchMap { getVideosByPlayListId(it) }
    private val addVideoListToPlayListData =
        addVideoListToPlayListMutableLiveData.switchMap { insertVideosIntoPlayList(it) }
    private val playListRefreshLiveDataData =
        playListRefreshLiveData.switchMap { loadPlayListData(it) }
    private val removeVideoFromPlayListLiveDataData =
        removeVideoFromPlayListMutableLiveData.switchMap { removeVideosFromPlayList(it) }

    /***
     * Folder Data Observe
     */
    fun getVideosInFolderSorted(
        folderPath: String,
        sortPair: Pair<String, Boolean>,
        isShowOnlyEncryptedVideos: Boolean
    ): LiveData<List<VideoItem>> {
        // Returns a fresh repository LiveData on every call without going through a trigger, so
        // the caller must observe the returned object itself.
        return repository.getFolderVideos(
            folderPath,
            sortPair.first,
            sortPair.second,
            isShowOnlyEncryptedVideos
        )
    }

    /**
     * Makes the same getAllPlaylists call as fetchPlayLists and returns playlists, not videos.
     */
    suspend fun fetchAllVideos(): List<Playlist> {
        return repository.getAllPlaylists()
    }

    /**
     * LiveData Observe Section
     */
    private fun loadAllVideos(data: Pair<Pair<String, Boolean>, Boolean>): LiveData<List<VideoItem>> {
        // For example, Pair(Pair("date", false), true) becomes getVideos("date", false, true).
        return repository.getVideos(
            data.first.first,
            data.first.second,
            data.second
        )
    }

    private fun scanVideos(data: Unit): LiveData<Exception?> {
        // The Unit argument is ignored. It only marks that a scan was requested.
        return repository.scanVideoLibrary()
    }

    private fun searchVideos(data: Triple<String, Pair<String, Boolean>, Boolean>): LiveData<List<VideoItem>> {
        // The sort pair is split into its key and flag, giving four repository arguments.
        return repository.searchVideos(data.first, data.second.first, data.second.second, data.third)
    }

    // The "Recent/add" path is served by the recent videos query instead of a folder query.
    private fun loadVideosInFolderSorted(data: Triple<String, Pair<String, Boolean>, Boolean>): LiveData<List<VideoItem>> {
        // The marker string is still passed to getRecentVideos as its first argument.
        return if (data.first == "Recent/add") {
            repository.getRecentVideos(
                data.first,
                data.second.first,
                data.second.second,
                data.third
            )
        } else {
            repository.getFolderVideos(
                data.first,
                data.second.first,
                data.second.second,
                data.third
            )
        }
    }

    private fun loadFolderVideos(data: Pair<List<Pair<String, Boolean>>, Boolean>): LiveData<List<FolderItem>> {
        // With listOf(a, b) the call is getFolders(a.first, a.second, b.first, b.second, flag).
        // Any pairs beyond index 1 are ignored, and a shorter list throws
        // IndexOutOfBoundsException.
        return repository.getFolders(
            data.first[0].first,
            data.first[0].second,
            data.first[1].first,
            data.first[1].second,
            data.second
        )
    }

    private fun deleteVideosInFolder(data: List<String>): LiveData<Boolean> {
        // The result is exposed through the deleteVideosInFolder getter.
        return repository.hideFolders(data)
    }

    private fun addVideosToPlayList(data: List<String>): LiveData<List<VideoItem>> {
        return repository.getVideosByFolderPaths(data)
    }

    private fun getVideoByUri(uri: Uri): LiveData<VideoItem?> {
        return repository.getVideoByUri(uri)
    }

    private fun getVideoById(id: Long): LiveData<VideoItem?> {
        return repository.getVideoById(id)
    }

    private fun renameVideoById(data: Pair<String, VideoItem>): LiveData<Boolean> {
        // The trigger stores (title, video), so the order is swapped here to match
        // renameVideo(video, title).
        return repository.renameVideo(data.second, data.first)
    }

    private fun deleteVideosAndThumbnails(data: List<VideoItem>): LiveData<Int> {
        // The Int result is exposed as deleteVideosAndThumbnail.
        return repository.deleteVideos(data)
    }

    private fun encryptVideos(data: Pair<List<VideoItem>, String>): LiveData<Boolean> {
        // The second element is the path given to encryptVideos(videoList, path).
        return repository.encryptVideos(data.first, data.second)
    }

    private fun deleteFolders(data: List<String>): LiveData<Int> {
        return repository.deleteFolders(data)
    }

    private fun getAllPlayList(data: Unit): LiveData<List<Playlist>> {
        return repository.getAllPlaylistsLive()
    }

    private fun deletePlayList(data: Playlist): LiveData<Exception?> {
        return repository.deletePlaylist(data)
    }

    private fun renamePlayListById(data: Pair<Long, String>): LiveData<Any?> {
        // The result type is Any?, so observers must check its runtime type themselves.
        return repository.updatePlaylistTitle(data.first, data.second)
    }

    private fun addPlayList(data: String): LiveData<Any?> {
        return repository.addPlaylist(data)
    }

    private fun getVideosByPlayListId(id: Long): LiveData<List<VideoItem>> {
        return repository.getPlaylistVideosFlow(id)
    }

    private fun insertVideosIntoPlayList(data: Pair<Long, List<VideoItem>>): LiveData<Pair<String, Int>> {
        // The (String, Int) result from the repository is passed on unchanged as
        // addVideoToPlayList.
        return repository.addVideosToPlaylistById(data.first, data.second)
    }

    private fun loadPlayListData(data: Unit): LiveData<Unit> {
        // Observers of refreshPlayList receive only a Unit signal and must reload the playlists
        // they need themselves.
        return repository.getPlaylistsWithStats()
    }

    private fun removeVideosFromPlayList(data: Pair<List<VideoItem>, Playlist>): LiveData<Boolean> {
        return repository.removeVideosFromPlaylist(data.first, data.second)
    }

    /**
     * Launched on Main so that the value assignment after withContext runs on the main thread.
     */
    fun clearVideoList() {
        viewModelScope.launch(Dispatchers.Main) {
            // The history is cleared on IO before the list is emptied, so observers see the empty
            // list only after the clear has returned.
            withContext(Dispatchers.IO) { repository.clearWatchHistory() }
            // An empty list is posted rather than null, so observers can still iterate over it.
            recentVideoListMutableLiveData.value = arrayListOf()
        }
    }

    fun loadRecentVideos(limit: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // The query runs on IO. Assigning to value afterwards is legal because the coroutine
            // resumes on Main.
            val videos = withContext(Dispatchers.IO) {
                repository.getWatchHistory(limit)
            }
            recentVideoListMutableLiveData.value = videos
        }
    }
    fun saveVideoAndReload(video: VideoItem) {
        // This coroutine runs on IO, but loadRecentVideos starts its own Main coroutine, so the
        // LiveData write still happens on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            repository.saveVideo(video)
            // The reload starts only after saveVideo has returned, with a fixed limit of 50
            // entries.
            loadRecentVideos(50)
        }
    }

    suspend fun fetchRandomVideo(isPrivate: Boolean): VideoItem? {
        // Unlike the trigger methods, the suspend fetchers must be called from a coroutine and
        // return the repository value directly.
        return repository.getRandomVideo(isPrivate)
    }

    /** The last video watched among the private or the other videos, or null. */
    suspend fun fetchLastPlayedVideo(isPrivate: Boolean): VideoItem? {
        return repository.fetchLastPlayedVideo(isPrivate)
    }

    suspend fun fetchFolderInfo(path: String): Playlist? {
        // Looks up a playlist whose name is the given path and returns null when the repository
        // finds none.
        return repository.getPlaylistByName(path)
    }

    suspend fun fetchWatchHistory(limit: Int): List<VideoItem> {
        return repository.getWatchHistory(limit)
    }

    suspend fun fetchPlayLists(): List<Playlist> {
        return repository.getAllPlaylists()
    }

    suspend fun fetchPlayListVideos(playListId: Long): List<VideoItem> {
        return repository.getVideosInPlaylist(playListId)
    }

    fun removePlaylistVideos(videoLists: List<VideoItem>, playList: Playlist) {
        // The list and playlist are passed unchanged to removeVideosFromPlaylist, and the Boolean
        // result is exposed as removeVideoFromPlayList.
        removeVideoFromPlayListMutableLiveData.value = Pair(videoLists, playList)
    }


    fun loadVideoListByPlayList(playListId: Long) {
        // Calling this again with another id swaps the observed source, so only that playlist's
        // videos are delivered.
        videoListPlayListMutableLiveData.value = playListId
    }

    fun refreshPlayList() {
        playListRefreshLiveData.value = Unit
    }

    fun deleteVideos(videos: List<VideoItem>) {
        // Goes straight to the repository. No LiveData reports the outcome.
        repository.deleteVideosFromDb(videos)
    }

    fun deletePlayListEntry(playList: Playlist) {
        deletePlayListMutableLiveData.value = playList
    }

    fun deletePlayLists(playLists: List<Playlist>) {
        // Also a direct call with no result LiveData, unlike deletePlayListEntry, whose result
        // reaches deletePlayList observers.
        repository.deletePlaylists(playLists)
    }

    fun updateVideoThumbnail(
        video: VideoItem,
        uri: Uri
    ) {
        // Passes the video and uri to removeVideoFromLibrary and returns nothing to the caller.
        repository.removeVideoFromLibrary(video, uri)
    }

    fun updateVideoInfo(id: Long, title: String, displayName: String, path: String) {
        // All four values are passed through unchanged to updateVideoRecord.
        repository.updateVideoRecord(id, title, displayName, path)
    }

    fun createPlayList(title: String, videoList: List<VideoItem>) {
        // Looks up or creates the playlist by title inside the repository and returns no result.
        repository.addVideosToPlaylistByTitle(title, videoList)
    }

    fun moveVideos(videoList: List<VideoItem>, path: String) {
        // The path is handed to moveVideos as given, without any checks here.
        repository.moveVideos(videoList, path)
    }

    fun addVideosToPlayListById(playListId: Long, videoList: List<VideoItem>) {
        // The id and list are passed unchanged to addVideosToPlaylistById, and the (String, Int)
        // result is exposed as addVideoToPlayList.
        addVideoListToPlayListMutableLiveData.value = Pair(playListId, videoList)
    }

    val videosInFolder: LiveData<List<VideoItem>>
        get() = folderInfoLiveData

    val scanVideo: LiveData<Exception?>
        get() = scanVideoLiveData

    val allVideos: LiveData<List<VideoItem>>
        get() = allVideosLiveData

    val searchVideos: LiveData<List<VideoItem>>
        get() = searchVideoLiveData

    /**
     * Exposed as MutableLiveData, so screens can write to it directly as well as observe it.
     */
    val videoListResult: MutableLiveData<List<VideoItem>>
        get() = recentVideoListMutableLiveData

    val folderVideos: LiveData<List<FolderItem>>
        get() = folderVideoLiveData

    val deleteFolders: LiveData<Int>
        get() = deleteFolderLiveData

    val deleteVideosInFolder: LiveData<Boolean>
        get() = deleteVideoListLiveData

    val addToPlayList: LiveData<List<VideoItem>>
        get() = addPlayListLiveData

    val videoByUri: LiveData<VideoItem?>
        get() = videoByUriLiveData

    val refreshPlayList: LiveData<Unit>
        get() = playListRefreshLiveDataData

    val removeVideoFromPlayList: LiveData<Boolean>
        get() = removeVideoFromPlayListLiveDataData

    val renameVideo: LiveData<Boolean>
        get() = renameVideoLiveData

    val deleteVideosAndThumbnail: LiveData<Int>
        get() = deleteVideoLiveData

    val encryptedDelete: LiveData<Boolean>
        get() = encryptedDeleteLiveData

    val getAllPlayList: LiveData<List<Playlist>>
        get() = playListLiveData

    val deletePlayList: LiveData<Exception?>
        get() = deletePlayListLiveData

    val renamePlayListResult: LiveData<Any?>
        get() = renamePlayListLiveData

    val addPlayList: LiveData<Any?>
        get() = addPlayListResultLiveData

    val videoListByPlayList: LiveData<List<VideoItem>>
        get() = videoListPlayListLiveData

    val addVideoToPlayList: LiveData<Pair<String, Int>>
        get() = addVideoListToPlayListData



    /**
     * Methods That Need To Scan Videos
     *
     */
    fun requestScanVideos() {
        // Each call starts a new scan, even while an earlier one is still being observed.
        scanVideoMutableLiveData.value = Unit
    }

    fun requestAllVideos(
        sortPair: Pair<String, Boolean>,
        isShowOnlyEncryptedVideos: Boolean
    ) {
        // The pair layout must match the one loadAllVideos unpacks.
        allVideosMutableLiveData.value = Pair(sortPair, isShowOnlyEncryptedVideos)
    }

    fun requestSearchVideos(
        query: String,
        sortPair: Pair<String, Boolean>,
        isShowOnlyEncryptedVideos: Boolean
    ) {
        // A new query replaces the previous search source, so a slow earlier search cannot
        // overwrite newer results.
        searchVideoMutableLiveData.value =
            Triple(query, sortPair, isShowOnlyEncryptedVideos)
    }

    fun requestDeleteFolders(folderPathList: List<String>) {
        // The repository's Int result is exposed as deleteFolders.
        deleteFolderMutableLiveData.value = folderPathList
    }

    fun loadVideosInFolder(
        folderPath: String,
        sortPair: Pair<String, Boolean>,
        isShowOnlyEncryptedVideos: Boolean
    ) {
        // Pass "Recent/add" as folderPath to get recent videos instead of a folder's videos.
        folderInfoMutableLiveData.value =
            Triple(folderPath, sortPair, isShowOnlyEncryptedVideos)
    }

    fun requestFolderVideos(
        sortPairList: List<Pair<String, Boolean>>,
        isShowOnlyEncryptedVideos: Boolean
    ) {
        // sortPairList must contain at least two entries, because loadFolderVideos indexes 0 and 1
        // without checking.
        folderVideoMutableLiveData.value = Pair(sortPairList, isShowOnlyEncryptedVideos)
    }

    fun requestDeleteVideosInFolder(folderPathList: List<String>) {
        deleteVideosFolderMutableLiveData.value = folderPathList
    }

    fun requestDeleteVideos(videoList: List<VideoItem>) {
        // Results are delivered through deleteVideosAndThumbnail.
        deleteVideoMutableLiveData.value = videoList
    }

    fun scanVideoByUri(uri: Uri) {
        // The video found for the uri, or null, arrives through videoByUri.
        videoUriMutableLiveData.value = uri
    }

    fun renameVideo(video: VideoItem, title: String) {
        renameVideoMutableLiveData.value = Pair(title, video)
    }

    fun renamePlayList(playListId: Long, title: String) {
        renamePlayListMutableLiveData.value = Pair(playListId, title)
    }

    fun encryptVideos(videoList: List<VideoItem>, path: String) {
        encryptedDeleteVideos.value = Pair(videoList, path)
    }

    fun loadAllPlayLists(){
        // Each call reloads the list of all playlists.
        playListAllMutableLiveData.value = Unit
    }

    /** The videos of the folders given (by their videos), shown in the playlist sheet: addToPlayList. */
    fun addToPlaylist(folderVideos: List<VideoItem>) {
        // One folderPath is kept per video, including duplicates: three videos from one folder
        // send that path three times.
        addVideoPlayListMutableLiveData.value = folderVideos.map { it.folderPath }
    }

    /**
     * Because LiveData replays its latest value, an observer that attaches later still receives
     * the last long-clicked video.
     */
    val longClickedVideo = MutableLiveData<VideoItem>()

    fun onVideoLongClick(video: VideoItem) {
        longClickedVideo.value = video
    }

    /** Results of the selection actions: a rename error, a delete or move the system must confirm, a delete done. */
    val renameError = MutableLiveData<Exception?>()
    val deleteRequest = MutableLiveData<Any?>()
    val encryptRequest = MutableLiveData<Any?>()
    /**
     * Carries no data. Observers react to each emission as a signal.
     */
    val deleteDone = MutableLiveData<Unit>()

    fun saveAllVideoQuality(videoList: List<VideoItem>) {
        // The whole list is passed to hideVideos, and no result is returned.
        repository.hideVideos(videoList)
    }

}
