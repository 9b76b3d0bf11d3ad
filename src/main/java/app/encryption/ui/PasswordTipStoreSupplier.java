package app.encryption.ui;

import A7.l_2;

import O7.a_2;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

/**
 * The view model lives in the resolved owner's store and is shared through it.
 */
public final class PasswordTipStoreSupplier extends P7.u_2 implements a_2 {
    final l_2 ownerLazy;

    public PasswordTipStoreSupplier(l_2 ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelStore c() {
        return FragmentViewModelLazyKt.a(this.ownerLazy).getViewModelStore();
    }
}
