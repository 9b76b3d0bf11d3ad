package app.media

import constant.ConflictStrategy.RENAME
import errors.ErrorInfo
import callback.MediaCallback

/**
 * 協程：以 [ErrorInfo] 透過 MediaCallback.reportError 回報錯誤。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyErrorJob(callback: MediaCallback?) = callback?.reportError(RENAME, ErrorInfo())
