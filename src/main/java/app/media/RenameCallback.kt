package app.media

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import callback.MediaCallback

/**
 * 將 [PermissionHelper] 的重新命名結果回呼橋接至應用層
 * [MediaCallback]，並於主執行緒上處理結果。
 */
class RenameCallback(private val callback: MediaCallback?) : PermissionHelper.PermissionCallback {
    override fun onResult(renamed: Boolean, uri: Uri?) {
        // Hops to the main thread so MediaCallback is invoked there, whatever thread delivers the
        // rename result.
        MainScope().launch(Dispatchers.Main) {
            RenameCallbackJob(renamed, uri, callback)
        }
    }
}
