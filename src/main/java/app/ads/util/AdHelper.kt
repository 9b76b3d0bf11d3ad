/*
 * Context helpers that resolve the Application and derive an ad test-device id by hashing the
 * device's ANDROID_ID when the application opts in through TestDeviceConfig.
 */
package app.ads.util

import android.app.Application
import android.content.Context
import android.provider.Settings
import app.ads.config.TestDeviceConfig
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AdHelper {
    fun Context.getApplication(): Application? {
        return applicationContext as? Application
    }

    // Upper-case MD5 of ANDROID_ID when the application enables test devices, else empty.
    fun Context.getTestDeviceId(): String =
        (getApplication() as? TestDeviceConfig).takeIf {
            // Null unless the application implements TestDeviceConfig and reports it enabled,
            // which falls through to the empty string.
            it?.isTestDeviceEnabled() == true
        }?.let {
            // !! throws NullPointerException if ANDROID_ID comes back null.
            return@let Settings.Secure.getString(
                contentResolver, Settings.Secure.ANDROID_ID
            )!!.md5Hex().uppercase()
        } ?: ""

    private fun String.md5Hex() = try {
        MessageDigest.getInstance("MD5").run {
            update(this@md5Hex.toByteArray())
            StringBuilder().run {
                for (b in digest()) {
                    // Masking with 0xFF stops negative bytes from sign-extending, e.g. -1 gives ff
                    // rather than ffffffff.
                    val hexString = StringBuilder(Integer.toHexString(0xFF and b.toInt()))
                    // Pads single digits so each byte takes two characters, e.g. 10 becomes 0a.
                    while (hexString.length < 2) {
                        hexString.insert(0, "0")
                    }
                    append(hexString)
                }
                toString()
            }
        }
    } catch (e: NoSuchAlgorithmException) {
        // On failure the hash is empty, so getTestDeviceId also returns an empty string.
        e.printStackTrace()
        ""
    }
}
