package app.encryption.ui;

import O7.a_2;

import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Resolves the view model store owner from the given producer.
 */
public final class PasswordTipOwnerSupplier extends P7.u_2 implements a_2 {
    final a_2 owner;

    public PasswordTipOwnerSupplier(a_2 owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final ViewModelStoreOwner c() {
        // Returns whatever the wrapped producer yields; anything that is not a ViewModelStoreOwner
        // fails here with ClassCastException.
        return (ViewModelStoreOwner)this.owner.c();
    }
}
