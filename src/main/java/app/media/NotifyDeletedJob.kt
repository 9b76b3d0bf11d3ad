/*
 * Hands the deleted files to the callback as a DELETE success; null callback skips it.
 */
package app.media

import model.MediaFileInfo
import callback.MediaCallback
import constant.ConflictStrategy

suspend fun NotifyDeletedJob(callback:MediaCallback?, deletedFiles:ArrayList<MediaFileInfo>) = callback?.onSuccess(ConflictStrategy.DELETE,deletedFiles)
