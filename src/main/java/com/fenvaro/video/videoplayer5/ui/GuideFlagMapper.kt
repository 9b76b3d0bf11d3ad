/*
 * Wraps a Preferences flow as a Boolean flow; each call to collect starts a fresh upstream
 * collection through a new GuideFlagCollector.
 */
package com.fenvaro.video.videoplayer5.ui

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GuideFlagMapper(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        upstream.collect(GuideFlagCollector(collector))
    }

}
