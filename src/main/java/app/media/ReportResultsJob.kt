package app.media

import constant.ConflictStrategy.RENAME
import callback.MediaCallback

/**
 * Reports the collected items to the caller.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun ReportResultsJob(callback: MediaCallback?) {
    // Passes the shared renamedItems list by reference, so a later clear() also empties it.
    callback?.onResults(
        strategy = RENAME,
        mediaList = MediaFileManager.renamedItems
    )
}
