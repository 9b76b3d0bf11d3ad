/*
 * A single yes-or-no switch for test ads, answered by the Application.
 */
package app.ads.config

/** Implemented by an Application that asks for test ads on this device. */
interface TestDeviceConfig {
    fun isTestDeviceEnabled(): Boolean
}
