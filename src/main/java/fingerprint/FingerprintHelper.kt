/*
 * Asks BiometricManager whether weak-class biometric authentication can run; any other status,
 * such as none enrolled or no hardware, gives false.
 */
package fingerprint

import android.content.Context
import androidx.biometric.BiometricManager

/** Whether the device can take a fingerprint (or another strong-enough biometric) now. */
object FingerprintHelper {

    fun isAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
