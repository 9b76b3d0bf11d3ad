package app.media

import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * 協程：將空結果透過回呼告知呼叫端。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyEmptyJob(callback: MediaCallback?) = callback?.onEmpty(RENAME, ArrayList())
