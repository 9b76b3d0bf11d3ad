/*
 * Enrolls fingerprint unlock with a biometric prompt that the view model runs as soon as the view
 * is created and again from either button. Only a successful authentication turns on fingerprint
 * unlock and note encryption and then posts an open_encryption_settings result to the parent
 * fragment manager. Errors and failed attempts only reach the base callbacks, so the prompt can be
 * retried from the buttons.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.biometric.BiometricPrompt
import com.fenvaro.notes.encryption.R
import databinding.SetFingerFragmentBinding
import app.lock.AppLockSettings
import viewmodel.AppLockViewModel
import kotlinx.coroutines.launch

class AddFingerprintFragment : Fragment() ,View.OnClickListener{
    private val binding by lazy { SetFingerFragmentBinding.inflate(layoutInflater) }
    private val viewModel: AppLockViewModel by viewModels()

    /**
     * Configures the prompt with this fragment, a title and the callback. The first authenticate
     * call is posted to the root view, so it runs after onViewCreated has returned.
     */
    private fun authenticate() {
        viewModel.setupBiometricPrompt(this
            , title = getString(R.string.fenvaro_encryption_unlock_secure_messages)
            , callback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errCode, errString)
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // Both flags are set before the result is sent, and only on success.
                    this@AddFingerprintFragment.lifecycleScope.launch {
                        AppLockSettings.setFingerprintUnlock(true)
                        AppLockSettings.setNoteEncryptionEnabled(true)
                        // The key must match a result listener registered on the parent fragment
                        // manager. The bundle carries no data.
                        parentFragmentManager.setFragmentResult(
                            "open_encryption_settings",
                            Bundle()
                        )
                    }
                }
            }
        )
        binding.root.post {
            viewModel.authenticate()
        }
    }

    private fun setupClicks() {
        binding.authBt.setOnClickListener(this)
        binding.fallbackBt.setOnClickListener(this)
    }

    private fun prepareLayout() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Both buttons rerun the prompt that authenticate configured. This depends on
     * setupBiometricPrompt having run first, which onViewCreated ensures.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.settings_encrypt_fragment_fingerprint_auth_bt->{
                viewModel.authenticate()
            }
            R.id.settings_encrypt_fragment_fingerprint_fallback_bt->{
                viewModel.authenticate()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareLayout()
        // authenticate must run before setupClicks, because the click handlers call
        // viewModel.authenticate on the prompt that it configures.
        authenticate()
        setupClicks()
    }

}
