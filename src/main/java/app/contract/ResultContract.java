package app.contract;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

/**
 * Maps a typed input to a launch Intent and maps the returned code and Intent back to a result.
 */
public abstract class ResultContract {
    public abstract Intent createIntent(Context context, Object input);

    /**
     * Returns null by default, so a launch is needed; subclasses may return an answer without
     * launching.
     */
    public SyncResult getSynchronousResult(Context context, Object input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract Object parseResult(int resultCode, Intent intent);

    /**
     * Wraps a ready answer so that a null return can still mean "no answer yet".
     */
    public static final class SyncResult {
        private final Object value;

        public SyncResult(Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }
    }
}
