/*
 * Describes a discovered cast device whose identity in sets and maps rests only on its identifier.
 */
package device

/** A cast device found on the Wi-Fi. One identifier is one device, whatever its name shows. */
class Device(val name: String, val identifier: String) {

    override fun equals(other: Any?) = other is Device && other.identifier == identifier

    override fun hashCode() = identifier.hashCode()
}
