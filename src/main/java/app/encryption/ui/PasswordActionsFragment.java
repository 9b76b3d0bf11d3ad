package app.encryption.ui;

import A7.l_2;
import A7.m_2;
import A7.p_2;
import A7.x_2;

import O7.a_2;

import P7.I_2;
import P7.t_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import app.R;
import app.lock.AppLockSettings;

import com.fenvaro.notes.encryption.model.Password;
import com.google.android.material.textview.MaterialTextView;

import databinding.FragmentPasswordActionsBinding;

import extensions.ViewExtensionsKt;

import viewmodel.PlayListFragment;

/**
 * Displays a set of password actions inside a parent fragment and shares the parent's view model.
 */
public final class PasswordActionsFragment extends Fragment
        implements  View.OnClickListener {

    private final l_2 binding$delegate = m_2.b(() -> FragmentPasswordActionsBinding.inflate(getLayoutInflater()));

    /**
     * Scoped to the parent fragment; requireParentFragment throws if this fragment is not nested,
     * so it must be added as a child fragment.
     */
    private final l_2 viewModel$delegate;

    public PasswordActionsFragment() {
        // Kept in a producer because the parent is not known until the fragment is attached.
        final a_2 objectCreator = new a_2() {
            public final ViewModelStoreOwner c() {
                return requireParentFragment();
            }
        };
        final l_2 ownerProducer = m_2.a(p_2.NONE, new PasswordActionsOwnerSupplier(objectCreator));
        this.viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this,
                I_2.b(PlayListFragment.class),
                new PasswordActionsStoreSupplier(ownerProducer),
                new PasswordActionsExtrasSupplier(null, ownerProducer),
                new PasswordActionsFactorySupplier(this, ownerProducer));
    }

    private final FragmentPasswordActionsBinding getBinding() {
        return (FragmentPasswordActionsBinding) this.binding$delegate.getValue();
    }

    private final PlayListFragment getViewModel() {
        return (PlayListFragment) this.viewModel$delegate.getValue();
    }

    private void bindClickListeners() {
        getBinding().unlockButton.setOnClickListener(this);
        getBinding().unlockView.setOnClickListener(this);
        getBinding().otherPasswordTv.setOnClickListener(this);
    }

    /**
     * Pattern wins over PIN when both are enabled. Unlike PasswordTipFragment there is no hint or
     * icon to set up.
     */
    private void setupViews() {
        final AppLockSettings s = AppLockSettings.instance;

        if (s.isPatternUnlockEnabled()) {
            getBinding().otherPasswordTv.setText(r0(R.string.otherPasswordForPattern));
        } else if (s.isPinUnlockEnabled()) {
            getBinding().otherPasswordTv.setText(r0(R.string.otherPasswordForPin));
        } else {
            getBinding().otherPasswordTv.setVisibility(View.INVISIBLE);
        }

        MaterialTextView otherPasswordTv = getBinding().otherPasswordTv;
        t_2.e(otherPasswordTv, "otherPasswordTv");

        // Mask 7 makes all three optional arguments take their defaults; the view is animated even
        // if just made invisible.
        ViewExtensionsKt.animateIn(otherPasswordTv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t_2.f(inflater, "inflater");
        LinearLayoutCompat root = getBinding().getRoot();
        t_2.e(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onClick(View view) {
        // Both unlock views call requestUnlock; the other-password view sends a "changeEncryption"
        // result with the Password constant name under "use", or nothing when no type is set.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if ((viewId == null || viewId != R.id.unlockButton)) {
            int targetId = R.id.unlockView;
            if (viewId == null || viewId != targetId) {
                targetId = R.id.otherPasswordTv;
                if (viewId == null || viewId != targetId) {
                    return;
                }

                Password enabledEncryption;
                final Password passwordType = AppLockSettings.instance.getPasswordType();

                // early return if null
                if (passwordType == null)
                    return;
                else enabledEncryption = passwordType;

                c0().L1("changeEncryption", L.d_2.b(x_2.a("use", enabledEncryption.name())));
                return;
            }
        }
        getViewModel().requestUnlock();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        t_2.f(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // No unlock request is posted here, unlike PasswordTipFragment; an unlock only starts from
        // a click.
        setupViews();
        bindClickListeners();
    }
}
