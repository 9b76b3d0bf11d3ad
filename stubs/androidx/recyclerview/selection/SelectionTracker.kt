// Stand-in for androidx.recyclerview:recyclerview-selection (no registry serves it): holds the
// selected keys, tells its observers of each change, and selects by touch once built on a list
// (a long press selects the row under it; while something is selected, a tap toggles a row).
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

open class SelectionTracker<K> {
    val selection = Selection<K>()
    private val observers = ArrayList<SelectionObserver<K>>()
    private var predicate: SelectionPredicate<K>? = null
    /** Redraws the row of a key whose state changed (set by the builder, as the library's bridge does). */
    private var keyChanged: ((K) -> Unit)? = null

    fun isSelected(key: K?): Boolean = key in selection.keys
    fun hasSelection(): Boolean = !selection.isEmpty
    fun select(key: K): Boolean = setItemsSelected(listOf(key), true)
    fun deselect(key: K): Boolean = setItemsSelected(listOf(key), false)

    /**
     * Each key must pass the predicate's canSetStateForKey, and its row is redrawn. Observers then
     * hear onSelectionChanged once per call. The library's observer also has onItemStateChanged,
     * onSelectionRefresh and onSelectionRestored, which this observer lacks and which are never
     * called.
     */
    fun setItemsSelected(keys: Iterable<K>, selected: Boolean): Boolean {
        var changed = false
        for (key in keys) {
            if (predicate?.canSetStateForKey(key, selected) == false) continue
            if (if (selected) selection.keys.add(key) else selection.keys.remove(key)) {
                changed = true
                keyChanged?.invoke(key)
            }
        }
        if (changed) notifyChanged()
        return changed
    }

    fun clearSelection(): Boolean = selection.keys.isNotEmpty().also {
        val cleared = selection.keys.toList()
        selection.keys.clear()
        cleared.forEach { key -> keyChanged?.invoke(key) }
        if (it) notifyChanged()
    }

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    private fun notifyChanged() = observers.toList().forEach { it.onSelectionChanged() }

    companion object {
        const val SELECTION_CHANGED_MARKER = "Selection-Changed"
    }

    abstract class SelectionObserver<K> {
        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean
        abstract fun canSelectMultiple(): Boolean
    }

    /**
     * selectionId and storage are kept but never used. There is no onSaveInstanceState or
     * onRestoreInstanceState here, so a selection is not kept across saved state as it can be in
     * the library.
     */
    class Builder<K>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val storage: StorageStrategy<K>
    ) {
        private var predicate: SelectionPredicate<K>? = null

        fun withSelectionPredicate(predicate: SelectionPredicate<K>) = apply { this.predicate = predicate }

        fun build(): SelectionTracker<K> {
            val tracker = SelectionTracker<K>()
            tracker.predicate = predicate
            tracker.keyChanged = { key ->
                val position = keyProvider.getPosition(key)
                if (position >= 0) recyclerView.adapter?.notifyItemChanged(position, SELECTION_CHANGED_MARKER)
            }
            recyclerView.addOnItemTouchListener(TouchHandler(tracker))
            return tracker
        }

        /**
         * Only a long press and a tap select here. The library's mouse, band and drag selection
         * are absent.
         */
        private inner class TouchHandler(val tracker: SelectionTracker<K>) : RecyclerView.SimpleOnItemTouchListener() {
            private var handled = false

            private fun toggle(e: MotionEvent, onlySelect: Boolean) {
                val details = detailsLookup.getItemDetails(e) ?: return
                val key = details.getSelectionKey() ?: return
                if (predicate?.canSetStateAtPosition(details.getPosition(), true) == false) return
                if (predicate?.canSelectMultiple() == false) tracker.clearSelection()
                handled = true
                tracker.setItemsSelected(listOf(key), onlySelect || !tracker.isSelected(key))
            }

            private val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) = toggle(e, true)

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (tracker.hasSelection()) toggle(e, false)
                    return false
                }
            }).apply { setOnDoubleTapListener(null) }

            /** A touch that selected takes the gesture over, so the row's own click does not run. */
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.actionMasked == MotionEvent.ACTION_DOWN) handled = false
                detector.onTouchEvent(e)
                return handled && e.actionMasked == MotionEvent.ACTION_UP
            }
        }
    }
}

/** The selected keys. */
class Selection<K> : Iterable<K> {
    internal val keys = LinkedHashSet<K>()
    val isEmpty: Boolean get() = keys.isEmpty()
    fun size(): Int = keys.size
    fun contains(key: K): Boolean = key in keys
    override fun iterator(): Iterator<K> = keys.toList().iterator()
}
