/*
 * Passes a caller-built Intent through unchanged as the launch intent, and wraps whatever comes
 * back, the result code plus optional data, in an ActivityResult. The Object overrides cast to the
 * concrete type, so any other input type fails with a ClassCastException.
 */
package app.contract;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;

import android.content.Context;
import android.content.Intent;

public final class ActivityIntentContract extends ResultContract<Object, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return passThrough(context, (Intent) input);
    }

    public Intent passThrough(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The data Intent may be null and is stored as given.
        return new ActivityResult(resultCode, intent);
    }
}
