package app.media

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import callback.MediaCallback

/**
 * 透過 PermissionHelper.requestPermission 取得授權後，啟動資料夾掃描。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun FolderPermissionJob(
    fragment: Fragment,
    path: String,
    name: String?,
    callback: MediaCallback?,
) {
    // The scan starts only from the grant callback, never before permission is resolved.
    PermissionHelper.requestPermission(fragment, path) {
        launchFolderScan(fragment, path, name, callback)
    }
}

/**
 * 在主執行緒上啟動協程進行資料夾掃描。
 */
@PublishedApi
internal inline fun launchFolderScan(fragment: Fragment, path: String, name: String?, callback: MediaCallback?) {
    // The folder scan is launched on Main, unlike the video branch, which runs on IO.
    MainScope().launch(Dispatchers.Main) {
        FolderScanJob(fragment, path, name, callback)
    }
}
