/*
 * Adapts the owner producer into the Function0 that Kotlin's lazy takes and casts its result to
 * ViewModelStoreOwner. For PasswordTipFragment the producer returns requireActivity(), and the
 * wrapping lazy caches it.
 */
package app.encryption.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Resolves the view model store owner from the given producer.
 */
public final class PasswordTipOwnerSupplier extends Lambda implements Function0 {
    final Function0 ownerProducer;

    public PasswordTipOwnerSupplier(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner)this.ownerProducer.invoke();
    }
}
