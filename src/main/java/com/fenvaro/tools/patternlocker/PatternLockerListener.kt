/*
 * Callbacks from PatternLockerView: onStart on touch down, onProgress for each new dot, onComplete
 * on lift, and onCleared when the pattern is cleared or the gesture is cancelled.
 */
package com.fenvaro.tools.patternlocker

import com.fenvaro.tools.patternlocker.model.LockerPoint

/** Hears a pattern being drawn on a PatternLockerView. */
interface PatternLockerListener {
    fun onStart()

    fun onProgress(progressPattern: List<LockerPoint>)

    /** The finger is lifted; [pattern] holds the dots joined, in order. */
    fun onComplete(pattern: List<LockerPoint>)

    fun onCleared()
}
