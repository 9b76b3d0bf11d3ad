/*
 * Shows a pattern-drawing unlock screen and checks each finished pattern against the stored
 * app-lock password. A drawn pattern is turned into a string and compared; a match disables the
 * view and posts a "success" fragment result, while a mismatch or a pattern under four dots clears
 * the drawing and flashes an error tip for one second. The fingerprint option goes to the view
 * model shared with the activity. Forgot-password opens an activity whose result comes back
 * through the launcher and the stored callback.
 */
package app.encryption.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.FragmentPatternUnlockBinding
import app.encryption.R
import viewmodel.AppLockViewModel
import extensions.setOnTouchScale
import extensions.shake
import app.lock.AppLockSettings
import com.fenvaro.tools.patternlocker.model.LockerPoint
import com.fenvaro.tools.patternlocker.PatternLockerListener
import com.fenvaro.tools.patternlocker.PatternStringUtils
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.tools.patternlocker.model.PatternUnlockMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PatternUnlockFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the coroutine that hides the error tip, so onStart can cancel it; otherwise an older
     * job's delayed hide could cut short a tip shown by a newer failed attempt.
     */
    private var unlockJob: Job? = null

    /**
     * Registered when the fragment is constructed, because the Activity Result API needs launchers
     * registered before the fragment is started; each result is handed to whatever callback is
     * current.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            resultCallback?.invoke(it)
        }
    /**
     * Replaced on every launchForResult call, so only the most recent callback receives a result.
     */
    private var resultCallback: ((ActivityResult) -> Unit)? = null

    /**
     * Inflated anew for each view, so a recreated view does not get a second pattern listener.
     */
    private lateinit var binding: FragmentPatternUnlockBinding

    // Shared with the hosting activity
    private val viewModel by viewModels<AppLockViewModel>(ownerProducer = { requireActivity() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = FragmentPatternUnlockBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupPatternListener()
    }

    private fun setupViews() {
        binding.forgotPasswordTv.paintFlags =
            binding.forgotPasswordTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val icon = requireContext().packageManager
            .getApplicationIcon(requireContext().packageName)
        binding.appIconIv.setImageDrawable(icon)
        // The fingerprint option is shown only when that unlock method is enabled in the settings.
        binding.useFingerprintTv.isVisible = AppLockSettings.isFingerprintUnlockEnabled()
        binding.patternLockerView.updateUnlockMode(PatternUnlockMode.RELEASE)
        binding.patternLockerView.updateDotSelectedStateColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.pattern_dot_selected
            )
        )
        binding.forgotPasswordTv.setOnTouchScale()
        binding.useFingerprintTv.setOnTouchScale()
    }

    private fun setupPatternListener() {
        binding.useFingerprintTv.setOnClickListener(this)
        binding.forgotPasswordTv.setOnClickListener(this)
        binding.patternLockerView.addPatternLockerListener(object : PatternLockerListener {

            override fun onStart() {
                unlockJob?.cancel()
                binding.usePatternTipTitleTv.isInvisible = true
            }

            override fun onComplete(pattern: List<LockerPoint>) {
                // Patterns of fewer than four dots are rejected without comparison: a three-dot
                // drag shows the same error tip as a wrong pattern.
                if (pattern.size >= 4) {
                    val inputPassword =
                        PatternStringUtils.toPatternString(binding.patternLockerView, pattern)
                    if (AppLockSettings.getStoredPassword() == inputPassword) {
                        // Turning the view off stops further drawing while the parent handles the
                        // result.
                        binding.patternLockerView.isEnabled = false
                        // A listener must match the key "Authentication" and read "result"; no
                        // result is posted for a failure.
                        setFragmentResult(
                            "Authentication",
                            bundleOf("result" to "success")
                        )
                    } else {
                        resetPatternWithTip()
                    }
                } else {
                    resetPatternWithTip()
                }
            }

            override fun onProgress(progressPattern: List<LockerPoint>) {
            }

            override fun onCleared() {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The fingerprint prompt is handled by the view model, which is scoped to the hosting
            // activity.
            R.id.use_fingerprint_tv -> viewModel.authenticate()
            R.id.forgot_password_tv -> {
                launchForResult(
                    Intent(
                        context,
                        SendVerifyEmailActivity::class.java
                    )
                        .putExtra("intent_key_page_type", "page_type_reset_password")
                ) {
                    onAppLockResult(it)
                }
            }
        }
    }

    private fun launchForResult(intent: Intent, function: (ActivityResult) -> Unit) {
        launcher.launch(intent)
        // The callback is stored right after launching; the result only arrives later through the
        // launcher, so it is in place by then.
        resultCallback = function
    }

    private fun onAppLockResult(activityResult: ActivityResult) {
        // Other result codes are ignored, and the pattern screen stays as it is.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            (requireActivity() as AppLockActivity).selectAuthFragment()
        }
    }

    private fun resetPatternWithTip() {
        // Runs in the view's lifecycle scope, so the job stops when the fragment is destroyed.
        unlockJob = lifecycleScope.launch {
            binding.patternLockerView.clearPattern()
            binding.usePatternTipTitleTv.text = getString(R.string.pattern_error_tip)
            binding.usePatternTipTitleTv.isInvisible = false
            binding.usePatternTipTitleTv.shake()
            // The error tip stays visible for 1000 ms, unless a new drawing starts first.
            delay(1000)
            binding.usePatternTipTitleTv.isInvisible = true
        }
    }
}
