package app.media

import model.MediaFileInfo
import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * 封裝結果回報給回呼的協程。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun NotifyItemJob(callback: MediaCallback?, info: MediaFileInfo) = callback?.onResults(RENAME, mutableListOf(info))
