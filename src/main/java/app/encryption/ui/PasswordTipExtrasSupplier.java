package app.encryption.ui;

import A7.l_2;

import O7.a_2;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

public final class PasswordTipExtrasSupplier extends P7.u_2 implements a_2 {
    final a_2 extrasProducer;
    final l_2 ownerLazy;

    public PasswordTipExtrasSupplier(a_2 extrasProducer, l_2 ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    /**
     * Order: extras from the explicit producer when it gives non-null, then the owner's default
     * creation extras if it implements HasDefaultViewModelProviderFactory. With the null producer
     * the fragment passes, the owner is always consulted.
     */
    @Override
    public final r0.a_2 c() {
        r0.a_2 extras;
        resolve: {
            a_2 producer = this.extrasProducer;
            if (producer != null) {
                extras = (r0.a_2)producer.c();
                if (extras != null) {
                    break resolve;
                }
            }

            // fall back to the owner's default extras, or empty extras
            ViewModelStoreOwner owner = FragmentViewModelLazyKt.a(this.ownerLazy);
            HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory)owner : null;
            if (factoryOwner != null) {
                extras = factoryOwner.getDefaultViewModelCreationExtras();
            } else {
                extras = r0.a_2.b_2.c;
            }
        }

        return extras;
    }
}
