/*
 * Maps each Preferences snapshot to the guide flag's Boolean and forwards it to the wrapped
 * collector, one value per snapshot; the key name is taken from GuideActivity.guideFlagKey() on
 * every emission rather than fixed here.
 */
package com.fenvaro.video.videoplayer5.ui

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.fenvaro.video.videoplayer5.ui.guide.GuideActivity
import kotlinx.coroutines.flow.FlowCollector

class GuideFlagCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing flag counts as true
        downstream.emit(value[booleanPreferencesKey(GuideActivity.guideFlagKey())] ?: true)
    }
}
