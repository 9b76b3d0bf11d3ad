package app.media

import android.net.Uri
import app.callback.MediaCallback
import app.constant.ConflictStrategy

/**
 * The result is reported the same way as NotifyDeletedJob, with the retry list as given.
 */
suspend fun NotifyDeletedRetryJob(callback:MediaCallback?, deleteUriRe:ArrayList<Uri>) = callback?.onSuccess(ConflictStrategy.DELETE,deleteUriRe)
