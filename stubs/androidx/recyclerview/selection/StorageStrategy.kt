// Stand-in for androidx.recyclerview:recyclerview-selection (no registry serves it): the key type
// a tracker keeps.
package androidx.recyclerview.selection

import android.os.Parcelable

/**
 * Only the Parcelable kind exists, and nothing turns a selection into a Bundle or back.
 */
class StorageStrategy<K> private constructor(val type: Class<K>) {
    companion object {
        @JvmStatic
        fun <K : Parcelable> createParcelableStorage(type: Class<K>): StorageStrategy<K> = StorageStrategy(type)
    }
}
