package app.media

import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * Tells the caller of an empty result through the callback.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyEmptyJob(callback: MediaCallback?) = callback?.onEmpty(RENAME, ArrayList())
