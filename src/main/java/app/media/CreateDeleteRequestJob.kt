package app.media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.bean.DeleteInfo
import callback.MediaCallback
import constant.ConflictStrategy

/**
 * MediaStore.createDeleteRequest exists only from API 30 (R).
 */
suspend fun CreateDeleteRequestJob(context:Context, uris:List<Uri>, callback:MediaCallback?) {
    // the user has to confirm the deletion through the returned intent
    val intent = MediaStore.createDeleteRequest(context.contentResolver, uris)
    callback?.requestDelete(ConflictStrategy.DELETE,DeleteInfo(""),intent)
}
