package app.media

import android.net.Uri
import model.MediaFileInfo
import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * Turns the rename result of [PermissionHelper] into a [MediaCallback] report; on success the new
 * Uri is reported in a [MediaFileInfo].
 */
@Suppress("NOTHING_TO_INLINE")
        suspend inline fun RenameCallbackJob(renamed: Boolean, uri: Uri?, callback: MediaCallback?) {
            // Success needs both the flag and a non-null Uri; anything else gets onEmpty with an
            // empty list.
            if (renamed && uri != null) {
                val info = MediaFileInfo(uri = uri, isDocument = true)
                callback?.onResults(RENAME, mutableListOf(info))
            } else {
                callback?.onEmpty(RENAME, ArrayList())
            }
        }
