/*
 * Base for trackers of one observed state value shared with ConstraintListeners. The first
 * listener added triggers getInitialState and startTracking, and removing the last one triggers
 * stopTracking. Subclasses call setState when the value changes. Listener changes and state
 * updates run under one lock, while change notifications are posted to the main-thread executor.
 */
package app.tracker;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;
    private final Set listeners = new LinkedHashSet();
    Object state;

    final private Object lock = new Object();
    protected final TaskExecutor taskExecutor;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(ConstraintListener listener) {
        synchronized (this.lock) {
            if (this.listeners.add(listener)) {

                if (this.listeners.size() == 1) {
                    this.state = getInitialState();

                    Logger.get().debug(TAG, String.format("%s: initial state = %s", new Object[]{getClass().getSimpleName(), this.state}));

                    startTracking();
                }

                // A newly added listener gets the current state at once, on the caller's thread
                // while the lock is held; adding a duplicate does nothing.
                listener.onConstraintChanged(this.state);
            }
        }
    }

    public void removeListener(ConstraintListener listener) {
        synchronized (this.lock) {
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(Object newState) {
        synchronized (this.lock) {
            Object oldState = this.state;
            // Identity is checked first, so two nulls or the same object are skipped; when the old
            // state is non-null, equals decides.
            if (oldState != newState) {
                if (oldState == null || !this.state.equals(newState)) {
                    this.state = newState;
                    // The listener set is copied under the lock, but the posted task reads state
                    // when it runs, so listeners may see a later value than this one.
                    final List listenersCopy = new ArrayList(this.listeners);
                    this.taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (ConstraintListener listener : (List<ConstraintListener>) listenersCopy) {
                                listener.onConstraintChanged(ConstraintTracker.this.state);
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
