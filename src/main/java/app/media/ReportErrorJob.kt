package app.media

import constant.ConflictStrategy.RENAME
import errors.ErrorInfo
import callback.MediaCallback

/**
 * 協程封裝：以 [ErrorInfo] 向呼叫端回報錯誤結果。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun ReportErrorJob(callback: MediaCallback?) {
    // Does nothing when callback is null; reports a default-constructed ErrorInfo.
    callback?.let { mediaCallback ->
        mediaCallback.reportError(RENAME, ErrorInfo())
    }
}
