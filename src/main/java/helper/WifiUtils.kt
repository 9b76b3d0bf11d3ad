/*
 * Reads the connected network's SSID from WifiManager.
 */
package helper

import android.content.Context
import android.net.wifi.WifiManager

object WifiUtils {

    /** The connected Wi-Fi's name (SSID) without its quotes. */
    @JvmStatic
    fun getWifiName(context: Context): String {
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Only a matching pair of double quotes is stripped; an SSID without them comes back
        // unchanged.
        return manager.connectionInfo.ssid.removeSurrounding("\"")
    }
}
