package app.encryption.ui

import L.d_2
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
import databinding.FragmentPatternUnlockBinding
import extensions.setOnTouchScale
import extensions.shake
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import patternlistener.OnPatternChangeListener
import patternutil.PatternUtil
import resources.R
import viewmodel.PlayListFragment

class PatternUnlockFragment : Fragment(), View.OnClickListener {
    
    private var scheduledJob: Job? = null
    /**
     * Created on first access in onCreateView and then reused for the fragment's whole lifetime.
     */
    private val binding by lazy { FragmentPatternUnlockBinding.inflate(W()) }
    /**
     * Scoped to the parent fragment, so the state is shared with it. This throws if the fragment
     * has no parent fragment.
     */
    private val viewModel by viewModels<PlayListFragment>(ownerProducer = { requireParentFragment() })
    
    private fun setupPatternListener() {
        binding.useFingerprintTv.setOnClickListener(this)
        binding.forgotPasswordTv.setOnClickListener(this)
        binding.patternLockerView.addPatternLockerListener(object : OnPatternChangeListener() {
            override fun onComplete(pattern: List<Int>) {
                // Patterns of fewer than four dots are rejected without comparing, and they get
                // the same tip as a wrong pattern.
                if (pattern.size >= 4) {
                    val patternStr = PatternUtil.patternToString(binding.patternLockerView, pattern)
                    // The drawn pattern is turned into its string form and compared with the
                    // stored password. Only an exact match reports success.
                    if (AppLockSettings.instance.storedPassword == patternStr) {
                        c0().L1("Authentication", d_2.b("result" to "success"))
                    } else {
                        showWrongPatternTip()
                    }
                } else {
                    showWrongPatternTip()
                }
            }

            override fun onProgress(progressPattern: List<Int>) {

            }

            override fun onClear() {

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
            it.visibility = if (AppLockSettings.instance.isFingerprintUnlockEnabled) {
                View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no layout space.
                View.GONE
            }
        }

        binding.patternLockerView.updateUnlockMode(patternUnlockMode = PatternUnlockMode.RELEASE)
        binding.patternLockerView.updateDotSelectedStateColor(D.a_2.c(requireContext(), R.color.pattern_selected))

        binding.forgotPasswordTv.setOnTouchScale()
        binding.useFingerprintTv.setOnTouchScale()
    }
    
    // Clears the pattern and shows the wrong-pattern tip for one second
    private fun showWrongPatternTip() {
        // The job is kept so that onStart can cancel it.
        scheduledJob = lifecycleScope.launch {
            binding.patternLockerView.clearPattern()
            binding.usePatternTipTitleTv.text = r0(R.string.pattern_error_tip)
            binding.usePatternTipTitleTv.visibility = View.VISIBLE
            binding.usePatternTipTitleTv.shake()
            delay(1000)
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
            R.id.tv_fingerprint -> {
                viewModel.useFingerprint()
            }
            R.id.tv_forgot -> {
                SendVerifyEmailActivity.start(requireContext())
                c0().L1("dismiss", d_2.a())
            }
        }
    }
    
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupPatternListener()
    }
    
}
