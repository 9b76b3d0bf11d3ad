package com.fenvaro.videolibrary.ui.encrypted.renew;

import P7.t_2;
import P7.A_2;
import P7.I_2;
import P7.n_2;

import W7.h_2;

import Z.i_2;

import A7.g_2;

import O7.l_2;

import android.content.Context;

import androidx.lifecycle.Observer;

/**
 * Holds only the lazily created data store; its members are static.
 */
public abstract class EncryptedDataStoreKt {
    // Observer that forwards each change to a function; equality follows the wrapped function
    static final class FunctionObserver implements Observer, n_2 {
        private final l_2 function;

        FunctionObserver(l_2 function) {
            t_2.f(function, "function");
            this.function = function;
        }

        @Override
        public final g_2 b() {
            return this.function;
        }

        @Override
        public final boolean equals(Object obj) {
            // Any Observer that also implements n_2 can be equal, not only this class, so
            // observers wrapping the same function match.
            if (!(obj instanceof Observer) || !(obj instanceof n_2)) {
                return false;
            }
            return t_2.a(b(), ((n_2) obj).b());
        }

        @Override
        public final int hashCode() {
            return b().hashCode();
        }

        @Override
        public final void onChanged(Object obj) {
            this.function.i(obj);
        }
    }

    static final h_2[] $$delegatedProperties = {I_2.e(new A_2(EncryptedDataStoreKt.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1))};
    /**
     * All callers share the store named "ds_encrypted", whatever Context they pass.
     */
    private static final S7.a_2 dataStoreDelegate = d0.a_2.b("ds_encrypted", null, null, null, 14, null);

    public static final i_2 getDataStore(Context context) {
        t_2.f(context, "<this>");
        return (i_2) dataStoreDelegate.a(context, $$delegatedProperties[0]);
    }
}
