package app.media

import model.MediaFileInfo
import callback.MediaCallback
import constant.ConflictStrategy

/**
 * The result is reported the same way as NotifyDeletedJob, with the retry list as given.
 */
suspend fun NotifyDeletedRetryJob(callback:MediaCallback?, deleteUriRe:ArrayList<MediaFileInfo>) = callback?.onSuccess(ConflictStrategy.DELETE,deleteUriRe)
