/*
 * Relays results between its parent and whichever unlock page fills its container. Results posted
 * under "Authentication" or "dismiss" go up unchanged, and a fingerprint success is posted up
 * directly as "Authentication" with result "success". A "changeEncryption" result swaps the
 * current page for the PIN or pattern one.
 */
package com.fenvaro.pinview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.encryption.ui.NestedPasscodeFragment
import app.encryption.ui.NestedPatternUnlockFragment
import app.encryption.ui.PasswordActionsFragment
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.video.videoplayer5.R
import viewmodel.AppLockViewModel

/**
 * The unlock of a screen that hides content (the private vault): it shows the fingerprint,
 * pattern or PIN page as AppLockSettings has them, in that order, and hands the pages' results
 * ("Authentication", "dismiss") on to its own parent.
 */
class PinFragment : Fragment() {

    private val viewModel: AppLockViewModel by viewModels()

    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            parentFragmentManager.setFragmentResult("Authentication", bundleOf("result" to "success"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.pin_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setupBiometricPrompt(this, getString(R.string.unlock_title), authCallback)
        for (key in listOf("Authentication", "dismiss")) {
            // These listeners are tied to the view's lifecycle, so they stop with the view and are
            // registered again in onViewCreated.
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { _, bundle ->
                parentFragmentManager.setFragmentResult(key, bundle)
            }
        }
        childFragmentManager.setFragmentResultListener("changeEncryption", viewLifecycleOwner) { _, bundle ->
            show(if (bundle.getString("use") == Password.PIN.name) NestedPasscodeFragment() else NestedPatternUnlockFragment())
        }
        // After recreation the fragment manager restores the page by itself; showing one again
        // would replace it.
        if (savedInstanceState == null) {
            when {
                AppLockSettings.isFingerprintUnlockEnabled() -> show(PasswordActionsFragment())
                AppLockSettings.isPatternUnlockEnabled() -> show(NestedPatternUnlockFragment())
                else -> show(NestedPasscodeFragment())
            }
        }
    }

    private fun show(page: Fragment) {
        // replace leaves a single page in the container and adds nothing to the back stack.
        childFragmentManager.beginTransaction().replace(R.id.pin_container, page).commit()
    }
}
