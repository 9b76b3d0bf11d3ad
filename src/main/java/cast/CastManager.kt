/*
 * Translates between LanRenderers and the app's Device. Each renderer found is rebuilt as a Device
 * from its name and id, and connect passes the identifier back down. currentDevice is plain state
 * that search and connect never set.
 */
package cast

import android.content.Context
import cast.lan.LanRenderers
import device.Device

/**
 * The cast devices: the one projected to now, and search and connect on the Wi-Fi through the
 * device layer (LanRenderers). Search and connect hand back a function that stops them.
 */
class CastManager private constructor() {

    /** The device projected to; null when none is. */
    var currentDevice: Device? = null

    /** Reports each device found with whether it goes to the "more" list, then the search's end. */
    fun search(context: Context, found: (Device, Boolean) -> Unit, end: () -> Unit): () -> Unit =
        LanRenderers.search(context, { found(Device(it.name, it.id), it.more) }, end)

    /** connected runs when the device takes the connection; a device that never answers never runs it. */
    fun connect(device: Device, clearMediaData: Boolean, connected: () -> Unit): () -> Unit =
        LanRenderers.connect(device.identifier, clearMediaData, connected)

    /**
     * One shared instance, created eagerly; the private constructor allows no other, so every
     * caller sees the same currentDevice.
     */
    companion object {
        @JvmField
        val instance = CastManager()
    }
}
