/*
 * Only onError, onFailed and onSuccess must be written. The other list-based methods forward into
 * them by default, so requestDelete arrives as onError with the DeleteInfo as the exception and
 * the intent set. The id-keyed import methods default to doing nothing, so a listener overrides
 * only those it wants.
 */
package callback

import android.app.PendingIntent
import app.bean.DeleteInfo
import constant.ConflictStrategy
import model.MediaFileInfo

/**
 * Hears how a media file job ends: delete, rename, move into the vault (ENCRYPTED) or back to the
 * gallery (DECRYPT). The other names the jobs use lead to these three; an import reports by its id.
 */
interface MediaCallback {
    fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent? = null, list: List<MediaFileInfo>? = null)
    fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>)
    fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>)

    /** The user has to confirm [intent] (a MediaStore delete request) before the files go. */
    fun requestDelete(type: ConflictStrategy, info: DeleteInfo, intent: PendingIntent) = onError(type, info, intent)
    fun reportError(type: ConflictStrategy, error: Exception) = onError(type, error)
    fun onFailure(type: ConflictStrategy, list: List<MediaFileInfo>) = onFailed(type, list)
    /**
     * An empty result reaches onFailed just as a failure does, so onFailed alone cannot tell the
     * two apart.
     */
    fun onEmpty(type: ConflictStrategy, list: List<MediaFileInfo>) = onFailed(type, list)
    fun onResults(strategy: ConflictStrategy, mediaList: List<MediaFileInfo>) = onSuccess(strategy, mediaList)

    fun onStart(id: Int) {}
    fun onProgress(id: Int, doneSize: Long) {}
    fun onCanceled(id: Int) {}
    fun onFailure(id: Int, paths: List<String>) {}
    fun onSuccess(id: Int, paths: List<String>) {}
}
