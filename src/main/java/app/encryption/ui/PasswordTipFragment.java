/*
 * Sets up the icon, hint and switch link, then starts authentication on its own through a posted
 * call. Taps on the unlock views call authenticate again, and the link sends a fragment result.
 * The view model lives in the host activity's ViewModelStore, reached through one cached owner
 * lazy shared by the store, extras and factory suppliers. Any throwable from setupViews is
 * rethrown unchanged.
 */
package app.encryption.ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import app.R;
import app.lock.AppLockSettings;

import com.fenvaro.notes.encryption.model.Password;

import databinding.FragmentPasswordTipBinding;

import extensions.ViewExtensionsKt;

import viewmodel.AppLockViewModel;

/**
 * Shows the app icon and, depending on the enabled unlock method, an option to switch to the
 * other password type. Shares its view model with the hosting activity.
 */
public final class PasswordTipFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Cached for the fragment's life, so every onCreateView hands back the same root view.
     */
    private final Lazy<FragmentPasswordTipBinding> binding = LazyKt.lazy(() -> FragmentPasswordTipBinding.inflate(getLayoutInflater()));

    private final Lazy<AppLockViewModel> viewModel;

    public PasswordTipFragment() {
        final Function0<ViewModelStoreOwner> ownerProducer = new Function0<ViewModelStoreOwner>() {
            public final ViewModelStoreOwner invoke() {
                return requireActivity();
            }
        };
        // NONE mode takes no lock. requireActivity runs on first access and throws
        // IllegalStateException if the fragment is not attached; the activity is then kept for
        // later lookups.
        final Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new PasswordTipOwnerSupplier(ownerProducer));
        // All three suppliers read ownerLazy, so this is the activity-scoped instance that other
        // fragments using the activity as owner share.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(AppLockViewModel.class),
                new PasswordTipStoreSupplier(ownerLazy),
                new PasswordTipExtrasSupplier(null, ownerLazy),
                new PasswordTipFactorySupplier(this, ownerLazy));
    }

    private final FragmentPasswordTipBinding getBinding() {
        return this.binding.getValue();
    }

    private final AppLockViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    /**
     * Posted so authenticate runs on a later main-thread pass, after onViewCreated has finished
     * setting up the views.
     */
    private void postAuthenticate() {
        // One call is posted per onViewCreated, so authentication starts again each time the view
        // is created.
        getBinding().getRoot().post(new Runnable() {
            public final void run() {
                getViewModel().authenticate();
            }
        });
    }

    private void bindClickListeners() {
        getBinding().unlockButton.setOnClickListener(this);
        getBinding().unlockView.setOnClickListener(this);
        getBinding().otherPasswordTv.setOnClickListener(this);
    }

    private void setupViews() {
        try {
            // OR-ing keeps the existing paint flags and only adds the underline.
            getBinding().hintTv.setPaintFlags(getBinding().hintTv.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            // Looks up this app's own package name, so the icon shown is the running app's
            // application icon.
            getBinding().appIconIv.setImageDrawable(requireContext().getPackageManager()
                    .getApplicationIcon(requireContext().getPackageName()));


            final AppLockSettings settings = AppLockSettings.INSTANCE;
            // Pattern wins over PIN when both are on. With either one, the hint is hidden and the
            // link shown; with neither, the hint stays and the link is hidden.
            if (settings.isPatternUnlockEnabled()) {
                getBinding().hintTv.setVisibility(View.INVISIBLE);
                getBinding().otherPasswordTv.setText(getString(R.string.otherPasswordForPattern));
            } else if (settings.isPinUnlockEnabled()){
                getBinding().hintTv.setVisibility(View.INVISIBLE);
                getBinding().otherPasswordTv.setText(getString(R.string.otherPasswordForPin));
            } else {
                getBinding().otherPasswordTv.setVisibility(View.INVISIBLE);
            }
            ViewExtensionsKt.animateIn(getBinding().otherPasswordTv);
        } catch (Throwable thrown) {
            // checked exceptions (e.g. from getApplicationIcon) are passed on unchanged
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return getBinding().getRoot();
    }

    @Override
    public void onClick(View view) {
        // unlockButton and unlockView both reach authenticate at the end. otherPasswordTv sends a
        // result instead, and a null view or other id returns.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if ((viewId == null || viewId != R.id.unlockButton)) {
            if (viewId == null || viewId != R.id.unlockView) {
                if (viewId == null || viewId != R.id.otherPasswordTv) {
                    return;
                }

                final Password passwordType = AppLockSettings.INSTANCE.getPasswordType();

                if (passwordType == null)
                    return;

                // The KTX call sets the result on the parent FragmentManager, carrying the enum
                // constant's name under "use".
                FragmentKt.setFragmentResult(this, "changeEncryption",
                        BundleKt.bundleOf(TuplesKt.to("use", passwordType.name())));
                return;
            }
        }
        getViewModel().authenticate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        postAuthenticate();
        bindClickListeners();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
