package app.tracker;

import a1.j_2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks one state value and tracks only while at least one listener is registered.
 */
public abstract class ConstraintTracker {
    private static final String TAG = j_2.f("ConstraintTracker");

    protected final Context appContext;
    private final Set listeners = new LinkedHashSet();
    Object state;

    final private Object lock = new Object();
    protected final k1.a_2 taskExecutor;

    ConstraintTracker(Context context, k1.a_2 taskExecutor2) {
        // Keeps the application context, so the tracker never holds on to an Activity.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor2;
    }

    public void addListener(e1.a_2 listener) {
        synchronized (this.lock) {
            // A listener added twice is ignored and gets no second callback.
            if (this.listeners.add(listener)) {

                // The first listener reads the initial state and then starts tracking; later
                // listeners reuse the stored state.
                if (this.listeners.size() == 1) {
                    this.state = getInitialState();

                    j_2.c().a(TAG, String.format("%s: initial state = %s", new Object[]{getClass().getSimpleName(), this.state}));

                    startTracking();
                }

                // A new listener gets the current state at once, while the lock is held.
                listener.a(this.state);
            }
        }
    }

    public void removeListener(e1.a_2 listener) {
        synchronized (this.lock) {
            // Tracking stops only when the last listener is removed; removing an unknown listener
            // does nothing.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(Object newState) {
        synchronized (this.lock) {
            Object oldState = this.state;
            // The same reference, or an equal value, changes nothing and notifies nobody.
            if (oldState != newState) {
                if (oldState == null || !this.state.equals(newState)) {
                    this.state = newState;
                    // Listeners are copied under the lock, so adding or removing one later does
                    // not change this dispatch.
                    final List listenersCopy = new ArrayList(this.listeners);
                    this.taskExecutor.a().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (e1.a_2 listener : (List<e1.a_2>) listenersCopy) {
                                // Reads the field when the task runs, so a listener may see a
                                // value newer than newState.
                                listener.a(ConstraintTracker.this.state);
                            }
                        }
                    });
                }
            }
        }
    }

    public abstract Object getInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();
}
