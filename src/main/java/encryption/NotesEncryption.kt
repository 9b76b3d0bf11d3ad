/*
 * A single shared instance whose initialize hands the application to the network layer and to the
 * lock settings.
 */
package encryption

import android.app.Application
import app.lock.AppLockSettings
import network.ApiProvider

/** The lock module's entry: started by NotesEncryptionInitializer when the process starts. */
class NotesEncryption private constructor() {

    fun initialize(application: Application) {
        ApiProvider.init(application)
        AppLockSettings.init(application)
    }

    companion object {
        /**
         * Created eagerly with the companion; the private constructor allows no other instance.
         */
        val instance = NotesEncryption()
    }
}
