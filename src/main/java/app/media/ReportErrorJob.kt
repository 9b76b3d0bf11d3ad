package app.media

import constant.ConflictStrategy.RENAME
import errors.ErrorInfo
import callback.MediaCallback

/**
 * Reports an error to the caller as an [ErrorInfo].
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun ReportErrorJob(callback: MediaCallback?) {
    // Does nothing when callback is null; reports a default-constructed ErrorInfo.
    callback?.let { mediaCallback ->
        mediaCallback.reportError(RENAME, ErrorInfo())
    }
}
