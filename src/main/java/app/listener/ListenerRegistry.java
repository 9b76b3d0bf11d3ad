/*
 * Keeps one process-wide collection of Listener objects in a LinkedList that is created on first
 * use. Adding skips a listener already present by equals, so each appears at most once, and
 * removing drops it if it is present.
 */
package app.listener;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;

public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    /**
     * Kotlin's lazy with no mode argument is synchronized, so the list is built once even when
     * first reached from several threads.
     */
    private static final Lazy listeners = LazyKt.lazy(new Function0() {
        public final Object invoke() {
            return ListenerRegistry.createListeners();
        }
    });

    public interface Listener {
    }

    private ListenerRegistry() {
    }

    private final LinkedList getListeners() {
        return (LinkedList) listeners.getValue();
    }

    private static final LinkedList createListeners() {
        return new LinkedList();
    }

    public final void addListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public final void removeListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        getListeners().remove(listener);
    }
}
