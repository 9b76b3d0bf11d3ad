package app.media

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import callback.MediaCallback

/**
 * Hands the rename result of [PermissionHelper] on to the app's [MediaCallback], on the main
 * thread.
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
