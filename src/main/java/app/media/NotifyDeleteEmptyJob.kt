/*
 * Reports DELETE as failed with an empty list, if a callback exists.
 */
package app.media

import callback.MediaCallback
import constant.ConflictStrategy

suspend fun NotifyDeleteEmptyJob(callback:MediaCallback?) = callback?.onFailure(ConflictStrategy.DELETE,ArrayList())
