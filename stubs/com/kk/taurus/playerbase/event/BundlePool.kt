package com.kk.taurus.playerbase.event

import android.os.Bundle

/** Stand-in for PlayerBase (served by no registry): the bundles that carry event values. */
object BundlePool {
    @JvmStatic
    fun obtain(): Bundle = Bundle()
}

/**
 * Stand-in for PlayerBase: what a video view tells its screen and its covers. STATUS_CHANGE
 * carries the new state under int_data (BaseVideoView.STATE_*); DATA_SOURCE_SET carries the
 * DataSource under serializable_data.
 */
fun interface OnPlayerEventListener {
    fun onPlayerEvent(eventCode: Int, bundle: Bundle?)

    companion object {
        const val PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001
        const val PLAYER_EVENT_ON_SEEK_COMPLETE = -99014
        const val PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015
        const val PLAYER_EVENT_ON_PLAY_COMPLETE = -99016
        const val PLAYER_EVENT_ON_PREPARED = -99018
        const val PLAYER_EVENT_ON_STATUS_CHANGE = -99031
        const val ERROR_EVENT_COMMON = -88011
    }
}
