/*
 * Wraps the four platform audio effects on one session id, so they are switched on and off, and
 * released, as one.
 */
package com.fenvaro.video.videoplayercore.player

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import android.media.audiofx.Virtualizer

/**
 * The sound effects on one audio session, set from the equalizer panel: the band equalizer with
 * its presets, bass boost, virtualizer and a reverb preset. They are switched on and off together.
 */
class AudioEffects(sessionId: Int) {
    val equalizer = Equalizer(0, sessionId)
    val bassBoost = BassBoost(0, sessionId)
    val virtualizer = Virtualizer(0, sessionId)
    val reverb = PresetReverb(0, sessionId)
    private val all = listOf(equalizer, bassBoost, virtualizer, reverb)

    var enabled = false
        set(value) {
            field = value
            // The field only records the last value set; it is not read back from the effects.
            all.forEach { it.enabled = value }
        }

    fun release() = all.forEach { it.release() }
}
