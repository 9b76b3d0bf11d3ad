/*
 * Every helper reaches the RecyclerView's adapter through one cast, so the adapter must already be
 * set and must be a DeviceAdapter. Changes go to the adapter's items list first and are then
 * announced with the matching notify call, which keeps the rows and the list in step. add builds
 * on insert and getCount, which reads itemCount.
 */
package utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.DeviceAdapter
import device.Device

/** Changes to a device list, through its DeviceAdapter. */
object ListUtils {

    /**
     * Builds a vertical list, LinearLayoutManager's default, from the RecyclerView's own context.
     */
    @JvmStatic
    fun createLayoutManager(recyclerView: RecyclerView): RecyclerView.LayoutManager =
        LinearLayoutManager(recyclerView.context)

    private fun adapter(recyclerView: RecyclerView) = recyclerView.adapter as DeviceAdapter

    @JvmStatic
    fun insert(recyclerView: RecyclerView, position: Int, device: Device) {
        adapter(recyclerView).apply {
            // position must lie between 0 and the list size; add passes the current count to
            // append.
            items.add(position, device)
            notifyItemInserted(position)
        }
    }

    @JvmStatic
    fun add(recyclerView: RecyclerView, device: Device) {
        insert(recyclerView, getCount(recyclerView), device)
    }

    /** Shows device again in the row that holds it, if one does. */
    @JvmStatic
    fun update(recyclerView: RecyclerView, device: Device) {
        adapter(recyclerView).apply {
            // indexOf goes by equals, so the first item equal to device is replaced by the new
            // object and redrawn; with no match, nothing happens.
            val index = items.indexOf(device)
            if (index >= 0) {
                items[index] = device
                notifyItemChanged(index)
            }
        }
    }

    @JvmStatic
    fun clear(recyclerView: RecyclerView) {
        adapter(recyclerView).apply {
            items.clear()
            // Redraws every row at once, without item animations.
            notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun getCount(recyclerView: RecyclerView) = adapter(recyclerView).itemCount
}
