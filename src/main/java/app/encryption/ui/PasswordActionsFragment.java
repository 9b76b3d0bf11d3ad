/*
 * Shows unlock controls inside a parent fragment. Taps on the unlock views go to the
 * AppLockViewModel held in the parent's ViewModelStore, and a tap on the other-password link goes
 * out as a fragment result. The constructor feeds one cached owner lazy into the store, extras and
 * factory suppliers, so the view model is fetched only on the first unlock click.
 */
package app.encryption.ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import app.R;
import app.lock.AppLockSettings;

import com.fenvaro.notes.encryption.model.Password;

import databinding.FragmentPasswordActionsBinding;

import extensions.ViewExtensionsKt;

import viewmodel.AppLockViewModel;

/**
 * Displays a set of password actions inside a parent fragment and shares the parent's view model.
 */
public final class PasswordActionsFragment extends Fragment
        implements  View.OnClickListener {

    /**
     * Inflated once per fragment instance and then cached, so every onCreateView returns the same
     * root view.
     */
    private final Lazy<FragmentPasswordActionsBinding> binding = LazyKt.lazy(() -> FragmentPasswordActionsBinding.inflate(getLayoutInflater()));

    private final Lazy<AppLockViewModel> viewModel;

    public PasswordActionsFragment() {
        final Function0<ViewModelStoreOwner> ownerProducer = new Function0<ViewModelStoreOwner>() {
            public final ViewModelStoreOwner invoke() {
                return requireParentFragment();
            }
        };
        // NONE mode takes no lock, so the owner must be resolved on one thread.
        // requireParentFragment runs on first access and throws IllegalStateException when there
        // is no parent fragment.
        final Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new PasswordActionsOwnerSupplier(ownerProducer));
        // Store, extras and factory all go through the same ownerLazy, so this yields the instance
        // that the parent, and any sibling using the parent as owner, also gets.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(AppLockViewModel.class),
                new PasswordActionsStoreSupplier(ownerLazy),
                new PasswordActionsExtrasSupplier(null, ownerLazy),
                new PasswordActionsFactorySupplier(this, ownerLazy));
    }

    private final FragmentPasswordActionsBinding getBinding() {
        return this.binding.getValue();
    }

    private final AppLockViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    private void bindClickListeners() {
        getBinding().unlockButton.setOnClickListener(this);
        getBinding().unlockView.setOnClickListener(this);
        getBinding().otherPasswordTv.setOnClickListener(this);
    }

    private void setupViews() {
        final AppLockSettings settings = AppLockSettings.INSTANCE;

        // Pattern is tested first, so when both flags are set the pattern wording wins. INVISIBLE
        // hides the link but keeps its layout space.
        if (settings.isPatternUnlockEnabled()) {
            getBinding().otherPasswordTv.setText(getString(R.string.otherPasswordForPattern));
        } else if (settings.isPinUnlockEnabled()) {
            getBinding().otherPasswordTv.setText(getString(R.string.otherPasswordForPin));
        } else {
            getBinding().otherPasswordTv.setVisibility(View.INVISIBLE);
        }

        // The view is animated even if just made invisible.
        ViewExtensionsKt.animateIn(getBinding().otherPasswordTv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return getBinding().getRoot();
    }

    @Override
    public void onClick(View view) {
        // Both unlock views call authenticate; the other-password view sends a "changeEncryption"
        // result with the Password constant name under "use", or nothing when no type is set.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        // A null view or any other id fails all three tests and returns with no effect.
        if ((viewId == null || viewId != R.id.unlockButton)) {
            if (viewId == null || viewId != R.id.unlockView) {
                if (viewId == null || viewId != R.id.otherPasswordTv) {
                    return;
                }

                final Password passwordType = AppLockSettings.INSTANCE.getPasswordType();

                if (passwordType == null)
                    return;

                // The result goes to listeners registered on the parent's FragmentManager under
                // this key. The value is the enum constant's name string.
                getParentFragmentManager().setFragmentResult("changeEncryption", BundleKt.bundleOf(TuplesKt.to("use", passwordType.name())));
                return;
            }
        }
        // Reached for both unlockButton and unlockView, and the first point that forces the view
        // model lazy.
        getViewModel().authenticate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // No authentication is posted here, unlike PasswordTipFragment; an unlock only starts from
        // a click.
        setupViews();
        bindClickListeners();
    }
}
