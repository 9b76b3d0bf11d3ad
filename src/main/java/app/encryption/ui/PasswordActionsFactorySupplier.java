/*
 * Chooses the ViewModelProvider.Factory for the shared view model. It uses the owner's default
 * factory when the owner offers one and it is non-null, and otherwise the fragment's own default
 * factory. Reading ownerLazy may resolve the owner here for the first time; because that lazy
 * caches it, later store and extras lookups see the same owner.
 */
package app.encryption.ui;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class PasswordActionsFactorySupplier extends Lambda implements Function0 {
    /**
     * Used only in the fallback path; its default factory belongs to this fragment, not to the
     * owner.
     */
    final Fragment fragment;
    final Lazy ownerLazy;

    public PasswordActionsFactorySupplier(Fragment fragment, Lazy ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory;
        resolve: {
            ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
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
