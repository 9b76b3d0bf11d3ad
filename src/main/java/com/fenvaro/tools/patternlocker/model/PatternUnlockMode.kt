/*
 * PatternLockerView checks this mode before handing a finished pattern to listeners.
 */
package com.fenvaro.tools.patternlocker.model

/** When a drawn pattern is handed on: RELEASE, once the finger is lifted. */
enum class PatternUnlockMode {
    RELEASE
}
