/*
 * Turns each Preferences snapshot it receives into the Boolean stored under the first_skin key and
 * passes it on to the wrapped downstream collector, one value per snapshot.
 */
package com.fenvaro.video.videoplayer5.ui

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class FirstSkinCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing flag counts as true
        downstream.emit(value[booleanPreferencesKey("first_skin")] ?: true)
    }
}
