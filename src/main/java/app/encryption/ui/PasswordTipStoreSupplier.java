/*
 * Returns the ViewModelStore of the cached owner. As a result, the view model is kept and cleared
 * with the activity, not with this fragment.
 */
package app.encryption.ui;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public final class PasswordTipStoreSupplier extends Lambda implements Function0 {
    final Lazy ownerLazy;

    public PasswordTipStoreSupplier(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
    }
}
