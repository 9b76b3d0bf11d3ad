/*
 * Runs a pattern-unlock screen nested in a parent fragment and reports to the parent through
 * fragment results. onViewCreated first configures the views, then attaches the listeners. When a
 * drawn pattern ends, a pattern of four or more dots is turned into a string and compared with the
 * stored password. A match posts success, and anything else clears the pattern and shows an error
 * tip. The fingerprint link defers to the view model shared with the parent, and the
 * forgot-password link opens the reset screen and asks the parent to dismiss.
 */
package app.encryption.ui

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.tools.patternlocker.model.PatternUnlockMode
import app.databinding.FragmentPatternUnlockBinding
import com.fenvaro.tools.patternlocker.model.LockerPoint
import com.fenvaro.tools.patternlocker.PatternLockerListener
import com.fenvaro.tools.patternlocker.PatternStringUtils
import extensions.setOnTouchScale
import extensions.shake
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import viewmodel.AppLockViewModel

class NestedPatternUnlockFragment : Fragment(), View.OnClickListener {
    
    private var scheduledJob: Job? = null
    /**
     * Created on first access in onCreateView and then reused for the fragment's whole lifetime.
     */
    private val binding by lazy { FragmentPatternUnlockBinding.inflate(layoutInflater) }
    /**
     * Scoped to the parent fragment, so the state is shared with it. This throws if the fragment
     * has no parent fragment.
     */
    private val viewModel by viewModels<AppLockViewModel>(ownerProducer = { requireParentFragment() })
    
    private fun setupPatternListener() {
        binding.useFingerprintTv.setOnClickListener(this)
        binding.forgotPasswordTv.setOnClickListener(this)
        // Only onComplete and onStart act. Progress and cleared events are ignored.
        binding.patternLockerView.addPatternLockerListener(object : PatternLockerListener {
            override fun onComplete(pattern: List<LockerPoint>) {
                // Patterns of fewer than four dots are rejected without comparing, and they get
                // the same tip as a wrong pattern.
                if (pattern.size >= 4) {
                    // The conversion takes the view as well as the points, so a stored password
                    // can match only if it was built the same way for an equivalent view.
                    val patternStr = PatternStringUtils.toPatternString(binding.patternLockerView, pattern)
                    // The drawn pattern is turned into its string form and compared with the
                    // stored password. Only an exact match reports success.
                    if (AppLockSettings.getStoredPassword() == patternStr) {
                        // Success uses the same "Authentication" key and "result" to "success"
                        // bundle as the passcode keypad. The pattern is left drawn and nothing
                        // else changes here.
                        parentFragmentManager.setFragmentResult("Authentication", bundleOf("result" to "success"))
                    } else {
                        showWrongPatternTip()
                    }
                } else {
                    showWrongPatternTip()
                }
            }

            override fun onProgress(progressPattern: List<LockerPoint>) {

            }

            override fun onCleared() {

            }

            override fun onStart() {
                // A new attempt stops any pending hide from the last failure and hides the tip
                // right away, so an old timer cannot change the label mid-draw.
                scheduledJob?.cancel()
                binding.usePatternTipTitleTv.visibility = View.INVISIBLE
            }
        })
    }
    
    private fun setupViews() {
        binding.useFingerprintTv.let {
            // The setting is read once, during view setup, so a later change shows only when the
            // view is set up again.
            it.visibility = if (AppLockSettings.isFingerprintUnlockEnabled()) {
                View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no layout space.
                View.GONE
            }
        }

        binding.patternLockerView.updateUnlockMode(patternUnlockMode = PatternUnlockMode.RELEASE)
        binding.patternLockerView.updateDotSelectedStateColor(ContextCompat.getColor(requireContext(), R.color.pattern_dot_selected))

        binding.forgotPasswordTv.setOnTouchScale()
        binding.useFingerprintTv.setOnTouchScale()
    }
    
    // Clears the pattern and shows the wrong-pattern tip for one second
    private fun showWrongPatternTip() {
        // The job is kept so that onStart can cancel it.
        scheduledJob = lifecycleScope.launch {
            binding.patternLockerView.clearPattern()
            binding.usePatternTipTitleTv.text = getString(R.string.pattern_error_tip)
            binding.usePatternTipTitleTv.visibility = View.VISIBLE
            binding.usePatternTipTitleTv.shake()
            delay(1000)
            // INVISIBLE rather than GONE keeps the tip's space, so the pattern view does not move
            // when the tip appears or hides.
            binding.usePatternTipTitleTv.visibility = View.INVISIBLE
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }
    
    override fun onClick(v: View?) {
        // Views whose id matches neither branch do nothing.
        when (v?.id) {
            R.id.use_fingerprint_tv -> {
                // The request goes to the parent-scoped view model. This fragment reads no result
                // back from it.
                viewModel.authenticate()
            }
            R.id.forgot_password_tv -> {
                SendVerifyEmailActivity.startResetPassword(requireContext())
                // The "dismiss" result carries an empty bundle and is sent after the reset screen
                // is started. The drawn pattern and any pending tip are left as they are.
                parentFragmentManager.setFragmentResult("dismiss", bundleOf())
            }
        }
    }
    
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before setupPatternListener, so styling and the fingerprint link's
        // visibility are settled before any click or drawing can arrive.
        setupViews()
        setupPatternListener()
    }
    
}
