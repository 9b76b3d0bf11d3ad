package app.encryption.ui;

import A7.l_2;
import A7.m_2;
import A7.p_2;
import A7.x_2;

import O7.a_2;

import P7.I_2;
import P7.t_2;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import app.R;
import app.lock.AppLockSettings;

import com.fenvaro.notes.encryption.model.Password;
import com.google.android.material.textview.MaterialTextView;

import databinding.FragmentPasswordTipBinding;

import extensions.ViewExtensionsKt;

import viewmodel.PlayListFragment;

/**
 * Shows the app icon and, depending on the enabled unlock method, an option to switch to the
 * other password type. Shares its view model with the hosting activity.
 */
public final class PasswordTipFragment extends Fragment
        implements View.OnClickListener {

    private final l_2 binding$delegate = m_2.b(() -> FragmentPasswordTipBinding.inflate(getLayoutInflater()));

    /**
     * Scoped to the hosting activity, so every fragment scoped the same way shares this view model
     * instance.
     */
    private final l_2 viewModel$delegate;

    public PasswordTipFragment() {
        // requireActivity sits in a producer because it throws while the fragment is not attached,
        // which is the case during construction.
        final a_2 objectCreator = new a_2() {
            public final ViewModelStoreOwner c() {
                return requireActivity();
            }
        };
        final l_2 ownerProducer = m_2.a(p_2.NONE, new PasswordTipOwnerSupplier(objectCreator));
        this.viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this,
                I_2.b(PlayListFragment.class),
                new PasswordTipStoreSupplier(ownerProducer),
                new PasswordTipExtrasSupplier(null, ownerProducer),
                new PasswordTipFactorySupplier(this, ownerProducer));
    }

    private final FragmentPasswordTipBinding getBinding() {
        return (FragmentPasswordTipBinding) this.binding$delegate.getValue();
    }

    private final PlayListFragment getViewModel() {
        return (PlayListFragment) this.viewModel$delegate.getValue();
    }

    /**
     * Posted so requestUnlock runs on a later main-thread pass, after onViewCreated has finished
     * setting up the views.
     */
    private void postRefresh() {
        getBinding().getRoot().post(new Runnable() {
            public final void run() {
                getViewModel().requestUnlock();
            }
        });
    }

    private void bindClickListeners() {
        getBinding().unlockButton.setOnClickListener(this);
        getBinding().unlockView.setOnClickListener(this);
        getBinding().otherPasswordTv.setOnClickListener(this);
    }

    /**
     * Pattern is checked before PIN, so with both enabled the pattern text wins. INVISIBLE keeps
     * the hidden views' layout space.
     */
    private void setupViews() {
        try {
            getBinding().hintTv.setPaintFlags(getBinding().hintTv.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            getBinding().appIconIv.setImageDrawable(requireContext().getPackageManager()
                    .getApplicationIcon(requireContext().getPackageName()));


            final AppLockSettings s = AppLockSettings.instance;
            if (s.isPatternUnlockEnabled()) {
                getBinding().hintTv.setVisibility(View.INVISIBLE);
                getBinding().otherPasswordTv.setText(r0(R.string.otherPasswordForPattern));
            } else if (s.isPinUnlockEnabled()){
                getBinding().hintTv.setVisibility(View.INVISIBLE);
                getBinding().otherPasswordTv.setText(r0(R.string.otherPasswordForPin));
            } else {
                getBinding().otherPasswordTv.setVisibility(View.INVISIBLE);
            }
            MaterialTextView otherPasswordTv = getBinding().otherPasswordTv;
            t_2.e(otherPasswordTv, "otherPasswordTv");
            // Mask 7 sets the bits of the first three optional parameters, so 0.0f, 0 and false
            // are ignored and defaults used.
            ViewExtensionsKt.animateIn(otherPasswordTv);
        } catch (Throwable thrown) {
            // checked exceptions (e.g. from getApplicationIcon) are passed on unchanged
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t_2.f(inflater, "inflater");
        // The passed inflater and container go unused; the root comes from the binding, which is
        // not attached to container.
        ConstraintLayout root = getBinding().getRoot();
        t_2.e(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onClick(View view) {
        // Both unlock views request an unlock; a null view or any other id does nothing.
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

                // early return
                if (passwordType == null)
                    return;
                else enabledEncryption = passwordType;

                // The value is the Password constant name, so renaming a constant changes what the
                // listener receives.
                FragmentKt.setFragmentResult(this, "changeEncryption",
                        L.d_2.b(x_2.a("use", enabledEncryption.name())));
                return;
            }
        }
        getViewModel().requestUnlock();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        t_2.f(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        postRefresh();
        bindClickListeners();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
