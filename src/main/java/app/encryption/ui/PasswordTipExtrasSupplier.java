/*
 * Supplies the CreationExtras used to build the AppLockViewModel for PasswordTipFragment. An
 * extras producer wins when it returns non-null; otherwise the owner's default extras are used, or
 * CreationExtras.Empty when the owner offers no default factory. The owner is read from the cached
 * ownerLazy shared with the store and factory suppliers, so all three resolve against one owner.
 */
package app.encryption.ui;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class PasswordTipExtrasSupplier extends Lambda implements Function0 {
    /**
     * PasswordTipFragment passes null here, so invoke always falls through to the owner's extras
     * for that fragment.
     */
    final Function0 extrasProducer;
    final Lazy ownerLazy;

    public PasswordTipExtrasSupplier(Function0 extrasProducer, Lazy ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        resolve: {
            Function0 producer = this.extrasProducer;
            if (producer != null) {
                extras = (CreationExtras)producer.invoke();
                if (extras != null) {
                    break resolve;
                }
            }

            // fall back to the owner's default extras, or empty extras
            ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
            HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory)owner : null;
            if (factoryOwner != null) {
                extras = factoryOwner.getDefaultViewModelCreationExtras();
            } else {
                extras = CreationExtras.Empty.INSTANCE;
            }
        }

        return extras;
    }
}
