package app.media

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.media.MediaFileManager.RenameVideoJob
import callback.MediaCallback
import java.io.File

/**
 * Video Import 的 SAF 分支：透過 PermissionHelper 授權後，於 IO 分派器上啟動後續作業。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun VideoImportJob(fragment: Fragment, path: String, name: String?, file: File, size: Long, callback: MediaCallback?) {
    // The copy starts only inside the grant callback, so nothing touches the SAF path before
    // permission is resolved.
    PermissionHelper.requestPermission(fragment, path) {
        launchCopy(name, file, path, fragment, size, callback)
    }
}

/**
 * 在 IO 分派器上啟動協程執行 [RenameVideoJob]。
 */
@PublishedApi
internal inline fun launchCopy(name: String?, file: File, path: String, fragment: Fragment, size: Long, callback: MediaCallback?) {
    // Each call creates its own MainScope; the rename and copy run on the IO dispatcher, off the
    // main thread.
    MainScope().launch(Dispatchers.IO) {
        RenameVideoJob(name, file, path, fragment, size, callback)
    }
}
