package app.media

import constant.ConflictStrategy.RENAME
import errors.ErrorInfo
import callback.MediaCallback

/**
 * Reports an error as an [ErrorInfo] through MediaCallback.reportError.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyErrorJob(callback: MediaCallback?) = callback?.reportError(RENAME, ErrorInfo())
