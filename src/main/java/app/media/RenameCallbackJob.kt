package app.media

import android.net.Uri
import model.MediaFileInfo
import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * 協程：將 [PermissionHelper] 的重新命名回呼結果轉換為 [MediaCallback] 的回報，
 * 成功時以 [MediaFileInfo] 回報新的 Uri。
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
