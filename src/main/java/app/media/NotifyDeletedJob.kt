package app.media

import android.net.Uri
import app.callback.MediaCallback
import app.constant.ConflictStrategy

/**
 * The given list is reported as deleted, without any check.
 */
suspend fun NotifyDeletedJob(callback:MediaCallback?, passUriList:ArrayList<Uri>) = callback?.onSuccess(ConflictStrategy.DELETE,passUriList)
