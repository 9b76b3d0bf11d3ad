/*
 * Every call returns the same DataStore, since the delegate makes one per process for the name.
 */
package settings

import android.content.Context
import storage.dataStore

/** Hands out the app's one settings store (storage.dataStore). */
object DataProvider {
    fun of(context: Context) = context.dataStore
}
