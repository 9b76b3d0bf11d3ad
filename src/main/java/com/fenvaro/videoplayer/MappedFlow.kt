/*
 * Presents the activity's Preferences flow as a flow of strings. Each collect starts a new
 * collection of the source, and StringFlowCollector turns each snapshot into a string.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(
    private val source: Flow<Preferences>,
    private val activity: VideoPlayerActivity
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            StringFlowCollector(
                collector,
                activity,
            )
        )
    }
}
