package app.media

import android.net.Uri
import app.callback.MediaCallback
import app.constant.ConflictStrategy

/**
 * Reports a DELETE failure with an empty list.
 */
suspend fun NotifyDeleteEmptyJob(callback:MediaCallback?) = callback?.onFailure(ConflictStrategy.DELETE,ArrayList<Uri>())
