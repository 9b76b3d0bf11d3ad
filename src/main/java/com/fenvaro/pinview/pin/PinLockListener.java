/*
 * Two methods: one for the finished PIN, one taking a length and a partial PIN.
 */
package com.fenvaro.pinview.pin;

/** Hears the PIN typed on a NumberKeyBoard. */
public interface PinLockListener {
    /** The PIN has reached its full length. */
    void onComplete(String pin);

    void onPinChange(int pinLength, String intermediatePin);
}
