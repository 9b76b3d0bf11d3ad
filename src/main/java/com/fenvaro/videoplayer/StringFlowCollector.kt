/*
 * Maps each Preferences snapshot to the string under activity.clipsKey, and sends an empty string
 * when the key is absent. A stored empty value then looks the same as a missing one.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

class StringFlowCollector(
    private val downstream: FlowCollector<String>, private val activity: VideoPlayerActivity
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[stringPreferencesKey(activity.clipsKey)] ?: "")
    }
}
