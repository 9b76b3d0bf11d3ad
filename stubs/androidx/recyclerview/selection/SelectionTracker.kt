// Stand-in for androidx.recyclerview:recyclerview-selection (no registry serves it): holds the
// selected keys.
package androidx.recyclerview.selection

open class SelectionTracker<K> {
    val selection = LinkedHashSet<K>()

    fun isSelected(key: K?): Boolean = key in selection
    fun select(key: K): Boolean = selection.add(key)
    fun deselect(key: K): Boolean = selection.remove(key)
    fun clearSelection(): Boolean = selection.isNotEmpty().also { selection.clear() }
}
