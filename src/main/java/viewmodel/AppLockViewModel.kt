/*
 * Builds a BiometricPrompt for a fragment or an activity, with callbacks on the main thread and
 * the platform's cancel text on the negative button, and keeps the prompt and its PromptInfo for
 * later use. Each setup call replaces both, so the last screen to set up owns the callback.
 * authenticate reuses whatever was stored last.
 */
package viewmodel

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.lock.AppLockSettings

/**
 * Holds the biometric prompt of a lock or settings screen, so the screen and the unlock pages it
 * hosts share one prompt: the screen sets it up, any page asks for it with authenticate.
 */
class AppLockViewModel : ViewModel() {

    /**
     * Null until a setup method runs. It is replaced, not reused, on every later setup.
     */
    private var prompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * Only builds the prompt and never shows it. Hosted pages show it later with authenticate.
     */
    fun setupBiometricPrompt(fragment: Fragment, title: String, callback: BiometricPrompt.AuthenticationCallback) {
        prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), callback)
        promptInfo = promptInfo(title, fragment.getString(android.R.string.cancel))
    }

    /** Sets the prompt up for [activity] and shows it at once when fingerprint unlock is on. */
    fun showBiometricPrompt(activity: FragmentActivity, callback: BiometricPrompt.AuthenticationCallback, title: String) {
        prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
        promptInfo = promptInfo(title, activity.getString(android.R.string.cancel))
        if (AppLockSettings.isFingerprintUnlockEnabled()) authenticate()
    }

    fun authenticate() {
        // Returns without showing anything when neither setup method has run yet.
        val info = promptInfo ?: return
        prompt?.authenticate(info)
    }

    private fun promptInfo(title: String, cancel: String) = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setNegativeButtonText(cancel)
        .build()
}
