package com.kk.taurus.playerbase.player

/** Stand-in for PlayerBase (served by no registry): a receiver told the progress each second. */
interface OnTimerUpdateListener {
    fun onTimerUpdate(curr: Int, duration: Int, bufferPercentage: Int)
}
