/*
 * Supplies one Preferences DataStore, stored under the name "ds_encrypted", through a static
 * getter that takes a Context and reads it from a lazily created property delegate. It also holds
 * an Observer adapter that passes each change to a wrapped Kotlin function. Two such adapters
 * count as equal when they wrap the same function.
 */
package com.fenvaro.videolibrary.ui.encrypted.renew;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreDelegateKt;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class EncryptedDataStoreKt {
    // Observer that forwards each change to a function; equality follows the wrapped function
    static final class FunctionObserver implements Observer, FunctionAdapter {
        /**
         * Target of every onChanged call; equals and hashCode also rely on it, so it must not be
         * null.
         */
        private final Function1 function;

        FunctionObserver(Function1 function) {
            Intrinsics.checkNotNullParameter(function, "function");
            this.function = function;
        }

        @Override
        public final Function getFunctionDelegate() {
            return this.function;
        }

        @Override
        public final boolean equals(Object obj) {
            // Any Observer that also implements FunctionAdapter can be equal, not only this class, so
            // observers wrapping the same function match.
            if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
                return false;
            }
            // Equality rests only on the wrapped functions, which keeps it consistent with
            // hashCode below.
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }

        @Override
        public final int hashCode() {
            return getFunctionDelegate().hashCode();
        }

        @Override
        public final void onChanged(Object obj) {
            this.function.invoke(obj);
        }
    }

    /**
     * Property metadata that the delegate's getValue requires; the array holds only the dataStore
     * entry at index 0.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(EncryptedDataStoreKt.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1))};
    /**
     * The null corruption handler and the empty migration list add no extra handling. The scope
     * runs store work on the IO dispatcher, and its SupervisorJob keeps one failed child from
     * cancelling the rest. The delegate builds the store on first read and hands back that same
     * instance afterwards.
     */
    private static final ReadOnlyProperty<Context, DataStore<Preferences>> dataStoreDelegate = PreferenceDataStoreDelegateKt.preferencesDataStore(
            "ds_encrypted", null, context -> CollectionsKt.emptyList(),
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))));

    public static final DataStore<Preferences> getDataStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Every caller goes through this one delegate, so all callers share a single store for the
        // name.
        return dataStoreDelegate.getValue(context, $$delegatedProperties[0]);
    }
}
