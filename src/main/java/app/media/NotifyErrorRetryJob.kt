package app.media

import constant.ConflictStrategy.RENAME
import errors.ErrorInfo
import callback.MediaCallback

/**
 * Same as NotifyErrorJob: a default ErrorInfo under RENAME, with no effect when callback is null.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyErrorRetryJob(callback: MediaCallback?) = callback?.reportError(RENAME, ErrorInfo())
