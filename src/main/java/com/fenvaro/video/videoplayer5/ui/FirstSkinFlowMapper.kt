/*
 * Presents a Preferences flow as a Boolean flow: collecting it collects the upstream flow and
 * routes every snapshot through a new FirstSkinCollector.
 */
package com.fenvaro.video.videoplayer5.ui

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstSkinFlowMapper(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        return upstream.collect(FirstSkinCollector(collector))
    }
}
