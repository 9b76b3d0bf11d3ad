/*
 * Base for activity-result contracts whose subclasses build the launch intent and parse its
 * result. The default getSynchronousResult returns null, so a launch always happens unless a
 * subclass overrides it.
 */
package app.contract;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContract;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract<I, O> extends ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract O parseResult(int resultCode, Intent intent);
}
