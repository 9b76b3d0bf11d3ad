/*
 * Holds a bitmap until a suspend call with a scope passes it to activity.saveThumbnail.
 */
package com.fenvaro.videoplayer

import android.graphics.Bitmap

import kotlinx.coroutines.CoroutineScope

class SaveThumbnailCoroutine(private val activity: VideoPlayerActivity, private val bitmap: Bitmap) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.saveThumbnail(bitmap)
    }
}
