/*
 * The names travel as strings, so renaming a value breaks matching on stored or passed choices.
 */
package com.fenvaro.notes.encryption.model

/** The kind of secret the app lock keeps; stored by name. */
enum class Password {
    PATTERN,
    PIN
}
