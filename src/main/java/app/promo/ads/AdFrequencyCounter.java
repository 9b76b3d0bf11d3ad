/*
 * A process-wide mutable counter that starts at 1 and is shared through static get and set;
 * AdsIntegration reads it and writes it back incremented.
 */
package app.promo.ads;

public abstract class AdFrequencyCounter {
    private static int counter = 1;

    public static final int getCounter() {
        return counter;
    }

    public static final void setCounter(int count) {
        counter = count;
    }
}
