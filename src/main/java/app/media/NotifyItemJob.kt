package app.media

import model.MediaFileInfo
import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * Reports the single item under RENAME.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyItemJob(callback: MediaCallback?, info: MediaFileInfo) = callback?.onResults(RENAME, mutableListOf(info))
