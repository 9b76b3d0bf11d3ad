/*
 * Turns an IntentSenderRequest into a launch Intent that carries the request as an extra under the
 * intent-sender action, and wraps the returned result code and data in an ActivityResult.
 */
package app.contract;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import android.content.Context;
import android.content.Intent;

public final class IntentSenderContract extends ResultContract<Object, ActivityResult> {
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
        // Casts to IntentSenderRequest and delegates to the typed overload, so any other input
        // type throws ClassCastException.
        return createIntent(context, (IntentSenderRequest) input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public Intent createIntent(Context context, IntentSenderRequest input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // The request rides as a Parcelable extra under the AndroidX intent-sender action and key;
        // putExtra returns the same Intent, so the check after it only guards against null.
        Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_INTENT_SEN…NT_SENDER_REQUEST, input)");
        return intent;
    }
}
