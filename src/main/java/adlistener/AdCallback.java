/*
 * The callback pair through which an interstitial flow reports its show and close.
 */
package adlistener;

/** Told when an interstitial shows and when it closes; the flow goes on from onClosed. */
public interface AdCallback {

    void onShown();

    void onClosed();
}
