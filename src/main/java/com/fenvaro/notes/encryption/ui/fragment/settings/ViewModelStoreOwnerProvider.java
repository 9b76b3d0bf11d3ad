/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner, which throws
 * ClassCastException if the result is not one. The settings fragment wraps this provider in a Lazy
 * that yields the fragment itself.
 */
package com.fenvaro.notes.encryption.ui.fragment.settings;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    final Function0 ownerProducer;

    public ViewModelStoreOwnerProvider(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.ownerProducer.invoke();
    }
}
