/*
 * Stores value under the key named by activity.clipsKey, replacing any earlier value;
 * StringFlowCollector reads the same key.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class SaveStringCoroutine(private val activity: VideoPlayerActivity, private val value: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[stringPreferencesKey(activity.clipsKey)] = value
    }
}
