package app.encryption.ui;

import A7.l_2;

import O7.a_2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class PasswordTipFactorySupplier extends P7.u_2 implements a_2 {
    final Fragment fragment;
    final l_2 ownerLazy;

    public PasswordTipFactorySupplier(Fragment fragment, l_2 ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    /**
     * Prefers the owner's default factory so the view model is created as the owner would create
     * it; only when the owner provides none, or returns null, is the fragment's own factory used.
     */
    @Override
    public final ViewModelProvider.Factory c() {
        ViewModelProvider.Factory factory;
        resolve: {
            ViewModelStoreOwner owner = FragmentViewModelLazyKt.a(this.ownerLazy);
            HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory)owner : null;
            if (factoryOwner != null) {
                factory = factoryOwner.getDefaultViewModelProviderFactory();
                if (factory != null) {
                    break resolve;
                }
            }

            // fall back to the fragment's own default factory
            factory = this.fragment.getDefaultViewModelProviderFactory();
        }

        return factory;
    }
}
