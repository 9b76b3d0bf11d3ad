/*
 * Declares the reports of one copy job: a start, progress after each file, and failure, cancel or
 * success reports, each naming the job by its id.
 */
package app.callback

/** Hears one import job of CopyFileUseCase, keyed by its id; sizes are in bytes. */
interface CopyCallback {
    fun onStart(id: Int, title: String, totalSize: Long)

    /** [totalFileSize] is the size of the file just copied. */
    fun onProgress(id: Int, totalFileSize: Long)
    fun onFileNameError(id: Int, totalSize: Long)
    fun onError(id: Int, totalSize: Long)
    fun onCanceled(id: Int, totalSize: Long)
    fun onSuccess(id: Int, totalSize: Long, targetPath: String?)
}
