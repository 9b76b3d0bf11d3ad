package app.media

import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * Coroutine to report an empty result list back to the caller.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun ReportEmptyJob(callback: MediaCallback?) {
    // Reports a fresh empty list; does nothing when callback is null.
    callback?.onEmpty(RENAME, ArrayList())
}
