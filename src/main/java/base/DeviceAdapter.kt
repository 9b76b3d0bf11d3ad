/*
 * RecyclerView adapter that inflates one layout for every row and leaves filling each row to the
 * bind function it was given.
 */
package base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import device.Device

/** Devices in rows of one layout; bind fills a row with its device and position. */
class DeviceAdapter(
    private val itemLayout: Int,
    private val bind: (View, Device, Int) -> Unit
) : RecyclerView.Adapter<DeviceAdapter.Holder>() {

    /**
     * Public and mutable; the adapter sends no change notifications, so code that edits this list
     * must call the notify methods itself.
     */
    val items = mutableListOf<Device>()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bind(holder.itemView, items[position], position)
    }

    override fun getItemCount() = items.size
}
