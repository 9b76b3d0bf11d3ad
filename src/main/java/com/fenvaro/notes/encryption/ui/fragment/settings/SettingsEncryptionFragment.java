/*
 * Shows the security settings screen and keeps its fingerprint, note encryption and app lock
 * switches in step with the AppLockSettings singleton. On view creation it sets row visibility,
 * loads switch states, configures the biometric prompt, and then attaches one click handler to
 * four rows. A click reads the switch's current state to choose between enabling at once,
 * authenticating, confirming in a dialog, or offering a full reset.
 */
package com.fenvaro.notes.encryption.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.FragmentKt;

import databinding.SettingsEncryptionBinding;

import dialog.DialogResult;
import dialog.MessageConfirmDialog;

import helper.DialogHelper;
import fingerprint.FingerprintHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import services.ServiceLocator;

import lock.LockService;

import notes.R;

import app.lock.AppLockSettings;

import viewmodel.AppLockViewModel;

/**
 * 安全设置页。
 *
 * 页面负责把开关展示状态和用户操作同步好。
 */
public final class SettingsEncryptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Only success changes state, turning fingerprint unlock on and checking the switch. Errors
     * and failed attempts only defer to the base class, so the setting and the switch stay as they
     * were.
     */
    private final BiometricPrompt.AuthenticationCallback authCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // 生物识别验证成功回调
            AppLockSettings settings = AppLockSettings.INSTANCE;
            settings.setFingerprintUnlock(true);
            getBinding().fingerprintUnlockSwitch.setChecked(true); // 更新 UI 状态
        }
    };

    /**
     * Inflated once per fragment instance, on first use, with the fragment's own layout inflater.
     */
    private final Lazy<SettingsEncryptionBinding> binding = LazyKt.lazy(() -> SettingsEncryptionBinding.inflate(getLayoutInflater())); // 绑定视图

    private final Lazy<AppLockViewModel> viewModel;

    /**
     * The owner Lazy uses LazyThreadSafetyMode.NONE, so it must be read from one thread only; here
     * that is the fragment callbacks. The null extras producer makes CreationExtrasProvider fall
     * back to the owner's default extras.
     */
    public SettingsEncryptionFragment() {
        // 三个提供者共用同一个 ViewModelStoreOwner
        Lazy<ViewModelStoreOwner> ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(new FragmentProvider(this)));
        viewModel = FragmentViewModelLazyKt.createViewModelLazy( // 按 Fragment 作用域创建 ViewModel
                this,
                Reflection.getOrCreateKotlinClass(AppLockViewModel.class),
                new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(null, ownerLazy),
                new DefaultFactoryProvider(this, ownerLazy)
        );
    }

    private SettingsEncryptionBinding getBinding() {
        return binding.getValue();
    }

    private AppLockViewModel getViewModel() {
        return viewModel.getValue();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The container argument is unused, and each call returns the root of the same binding.
        return getBinding().getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initSwitchStates configures the biometric prompt before
        // bindClickListeners lets a fingerprint row click reach authenticate.
        setupFingerprintVisibility();
        initSwitchStates();
        bindClickListeners();
    }

    /**
     * Switches take their values from stored settings, not from saved instance state, so each view
     * creation shows the persisted values.
     */
    private void initSwitchStates() {
        // 预先配置生物识别提示
        getViewModel().setupBiometricPrompt(this, getString(R.string.biometric_title), authCallback);
        // 同步 Switch 状态
        getBinding().fingerprintUnlockSwitch.setChecked(AppLockSettings.INSTANCE.isFingerprintUnlockEnabled());
        getBinding().noteEncryptionSwitch.setChecked(AppLockSettings.INSTANCE.isNoteEncryptionEnabled());
        getBinding().appLockSwitch.setChecked(AppLockSettings.INSTANCE.isAppLockEnabled());
    }

    /**
     * All four rows share onClick, and the switches get no listener here, so every state change
     * goes through the row handler.
     */
    private void bindClickListeners() {
        getBinding().fingerprintUnlockLayout.setOnClickListener(this);
        getBinding().passwordLayout.setOnClickListener(this);
        getBinding().noteEncryptionLayout.setOnClickListener(this);
        getBinding().appLockLayout.setOnClickListener(this);
    }

    /**
     * The fingerprint row shows only when FingerprintHelper reports the device capable. The usage
     * hint views are hidden only when a LockService is registered and has no unlock set up yet.
     */
    private void setupFingerprintVisibility() {
        getBinding().fingerprintUnlockLayout.setVisibility(FingerprintHelper.INSTANCE.isAvailable(requireContext()) ? View.VISIBLE : View.GONE);
        LockService service = ServiceLocator.instance.get(LockService.class);
        if (service == null || service.isUnlockSetup()) {
            return;
        }
        // 隐藏使用说明相关视图
        getBinding().useLineView.setVisibility(View.GONE);
        getBinding().useTitleTv.setVisibility(View.GONE);
        getBinding().useContainerTv.setVisibility(View.GONE);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A null view yields a null id, which matches no branch, so the click is ignored.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;

        if (viewId != null && viewId.intValue() == R.id.fingerprint_unlock_layout) {
            // The switch still shows its state from before this click, so checked means the user
            // is turning fingerprint off. That happens directly only while a pattern or PIN unlock
            // remains; otherwise the only offer is a full reset.
            if (getBinding().fingerprintUnlockSwitch.isChecked()) {
                AppLockSettings settings = AppLockSettings.INSTANCE;
                if (settings.isPatternUnlockEnabled() || settings.isPinUnlockEnabled()) {
                    settings.setFingerprintUnlock(false);
                    getBinding().fingerprintUnlockSwitch.setChecked(false);
                } else {
                    offerReset();
                }
            } else {
                // Turning fingerprint unlock on needs a successful biometric check, and only
                // authCallback's success method changes the switch and the setting.
                getViewModel().authenticate();
            }
        } else if (viewId != null && viewId.intValue() == R.id.password_layout) {
            FragmentKt.findNavController(this).navigate(R.id.action_to_password);
        } else if (viewId != null && viewId.intValue() == R.id.note_encryption_layout) {
            // Turning note encryption off asks for confirmation while app lock is on. With app
            // lock off, the only offer is a full reset. Turning it on is stored at once.
            if (getBinding().noteEncryptionSwitch.isChecked()) {
                AppLockSettings settings = AppLockSettings.INSTANCE;
                if (settings.isAppLockEnabled()) {
                    DialogHelper.show(
                            new MessageConfirmDialog(),
                            this,
                            dialog -> SettingsEncryptionFragment.showNoteEncryptionDisableDialog(this, dialog)
                    );
                } else {
                    offerReset();
                }
            } else {
                AppLockSettings.INSTANCE.setNoteEncryptionEnabled(true);
                getBinding().noteEncryptionSwitch.setChecked(true);
            }
        } else if (viewId != null && viewId.intValue() == R.id.app_lock_layout) {
            // Mirrors the note encryption branch: turning app lock off is confirmed while note
            // encryption is on, and otherwise a reset is offered. Turning it on is immediate.
            if (getBinding().appLockSwitch.isChecked()) {
                AppLockSettings settings = AppLockSettings.INSTANCE;
                if (settings.isNoteEncryptionEnabled()) {
                    DialogHelper.show(
                            new MessageConfirmDialog(),
                            this,
                            dialog -> SettingsEncryptionFragment.showLockDisableDialog(this, dialog)
                    );
                } else {
                    offerReset();
                }
            } else {
                AppLockSettings.INSTANCE.setAppLockEnabled(true);
                getBinding().appLockSwitch.setChecked(true);
            }
        }
    }

    /**
     * Fills the dialog that DialogHelper passes in. The returned Unit satisfies the Kotlin
     * function type.
     */
    private static final Unit showNoteEncryptionDisableDialog(SettingsEncryptionFragment fragment, MessageConfirmDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.setTitle(fragment.getString(R.string.dialog_disable_note_tagging_title));
        dialog.setMessage(fragment.getString(R.string.dialog_disable_note_tagging_msg));
        dialog.setCallback((result) -> SettingsEncryptionFragment.onNoteEncryptionDisableConfirmed(fragment, dialog, result));
        return Unit.INSTANCE;
    }

    /**
     * Stores note encryption as off and unchecks the switch. LockService is told the lock state
     * changed only when the locator returns one, and then the dialog closes.
     */
    private static final Unit onNoteEncryptionDisableConfirmed(SettingsEncryptionFragment fragment, MessageConfirmDialog dialog, DialogResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLockSettings.INSTANCE.setNoteEncryptionEnabled(false);
        fragment.getBinding().noteEncryptionSwitch.setChecked(false);
        LockService service = ServiceLocator.instance.get(LockService.class);
        if (service != null) {
            service.onLockChanged();
        }
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    private static final Unit showLockDisableDialog(SettingsEncryptionFragment fragment, MessageConfirmDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.setTitle(fragment.getString(R.string.dialog_disable_app_lock_title));
        dialog.setMessage(fragment.getString(R.string.dialog_disable_app_lock_msg));
        dialog.setCallback((result) -> SettingsEncryptionFragment.onLockDisableConfirmed(fragment, dialog, result));
        return Unit.INSTANCE;
    }

    /**
     * Unlike the note encryption path, this one does not notify LockService. It stores app lock as
     * off, unchecks the switch and closes the dialog.
     */
    private static final Unit onLockDisableConfirmed(SettingsEncryptionFragment fragment, MessageConfirmDialog dialog, DialogResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLockSettings.INSTANCE.setAppLockEnabled(false);
        fragment.getBinding().appLockSwitch.setChecked(false);
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * Reached when a switch is being turned off while its companion setting is off. Confirming the
     * dialog resets every setting.
     */
    private void offerReset() {
        DialogHelper.show(new MessageConfirmDialog(), this, dialog -> showResetDialog(SettingsEncryptionFragment.this, dialog));
    }

    private static final Unit showResetDialog(SettingsEncryptionFragment fragment, MessageConfirmDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.setTitle(fragment.getString(R.string.dialog_reset_password_title));
        dialog.setMessage(fragment.getString(R.string.dialog_reset_password_message));
        dialog.setCallback((result) -> onResetConfirmed(fragment, dialog, result));
        return Unit.INSTANCE;
    }

    /**
     * Clears all stored settings and unchecks all three switches to match, then notifies
     * LockService if one is present. It dismisses the dialog before finishing the host activity,
     * so the screen closes after the reset.
     */
    private static final Unit onResetConfirmed(SettingsEncryptionFragment fragment, MessageConfirmDialog dialog, DialogResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLockSettings.INSTANCE.resetSettings();
        fragment.getBinding().fingerprintUnlockSwitch.setChecked(false);
        fragment.getBinding().noteEncryptionSwitch.setChecked(false);
        fragment.getBinding().appLockSwitch.setChecked(false);
        LockService service = ServiceLocator.instance.get(LockService.class);
        if (service != null) {
            service.onLockChanged();
        }
        dialog.dismiss();
        fragment.requireActivity().finish();
        return Unit.INSTANCE;
    }
}
