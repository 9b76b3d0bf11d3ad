// Stand-in for androidx.recyclerview:recyclerview-selection (no registry serves it): the members
// the project calls. Finds the item under a touch.
package androidx.recyclerview.selection

import android.view.MotionEvent

/**
 * The library's ItemDetails also has inSelectionHotspot and inDragRegion, and neither exists here.
 */
abstract class ItemDetailsLookup<K> {
    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int
        abstract fun getSelectionKey(): K?
    }
}
