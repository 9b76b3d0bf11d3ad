/*
 * Callback through which a view reports a touch together with whether it was enabled at the time.
 */
package com.fenvaro.videoplayer.weidget.view;

public interface TouchEventListener {
    void onTouched(boolean enabled);
}
