/*
 * Reads the last shown tab from the DataStore once and passes its number and title to the
 * Listener.
 */
package app.util

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import library.R
import storage.dataStore

/** Tells the library which tab was shown last (the stored "current_show_function": 0 videos, 1 folders). */
class FragmentListener(private val activity: FragmentActivity, private val listener: Listener) {

    fun interface Listener {
        fun onTabChanged(type: Int, functionTitle: String)
    }

    fun load() {
        // Runs in the activity's lifecycleScope, so it is cancelled if the activity is destroyed
        // before the read finishes.
        activity.lifecycleScope.launch {
            // Takes one snapshot of the preferences. A missing key gives 0, and any value other
            // than 1 gets the video title; for example, 2 is passed on as 2 with the video title.
            val function = activity.dataStore.data.first()[intPreferencesKey("current_show_function")] ?: 0
            listener.onTabChanged(function, activity.getString(if (function == 1) R.string.folder else R.string.video))
        }
    }
}
