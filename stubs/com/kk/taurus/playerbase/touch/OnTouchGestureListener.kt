package com.kk.taurus.playerbase.touch

import android.view.MotionEvent

/** Stand-in for PlayerBase (served by no registry): a receiver told the gestures on the video. */
interface OnTouchGestureListener {
    fun onSingleTapConfirmed(event: MotionEvent?)
    fun onLongPress(event: MotionEvent?)
    fun onDoubleTap(event: MotionEvent?)
    fun onDown(event: MotionEvent?)
    fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float)
    fun onEndGesture()
}
