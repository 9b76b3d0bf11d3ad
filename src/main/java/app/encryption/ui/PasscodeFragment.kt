/*
 * Implements a four-digit passcode keypad for the app lock screen. Each key tap appends to
 * passwordBuilder and redraws passwordInputView, then restarts a 200 ms timer in verifyJob. When
 * the timer fires with exactly four digits, the keypad is detached and the entry is compared to
 * the stored password. A match posts the "Authentication" fragment result; a mismatch clears the
 * entry, shakes a tip and re-attaches the keys after one second. The fingerprint key goes through
 * the activity-scoped AppLockViewModel, and the forgot-password link opens an email activity whose
 * OK result switches the host to its auth fragment.
 */
package app.encryption.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.encryption.R
import app.encryption.databinding.FragmentPasscodeBinding
import extensions.setOnTouchScale
import extensions.shake
import viewmodel.AppLockViewModel
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PasscodeFragment : Fragment(), View.OnClickListener {
    /**
     * Holds the handler for the next result from launcher; launchForResult replaces it, so only
     * the latest launch's callback is kept.
     */
    private var resultCallback: ((ActivityResult) -> Unit)? = null
    /**
     * Registered at construction because result launchers must be registered before the fragment
     * is created.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        resultCallback?.invoke(it)
    }

    /**
     * Inflated once on first access, and the same root is returned by onCreateView for the
     * fragment's lifetime.
     */
    private val binding by lazy {
        FragmentPasscodeBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the activity, so this fragment shares the view model instance with the host and
     * its other fragments.
     */
    private val viewModel by viewModels<AppLockViewModel>(
        ownerProducer = {
            requireActivity()
        }
    )

    /**
     * Digits entered so far, never longer than four characters because appendDigit checks the
     * length first.
     */
    private val passwordBuilder by lazy {
        StringBuilder()
    }

    /**
     * The pending delayed check; each new digit cancels it so only the last tap within 200 ms runs
     * verification.
     */
    private var verifyJob: Job? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindClickListeners()
    }

    private fun setupViews() {
        binding.forgotPasswordTv.apply {
            paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        binding.appIconIv.setImageDrawable(requireContext().packageManager.getApplicationIcon(requireContext().packageName))
        binding.forgotPasswordTv.setOnTouchScale()

        // INVISIBLE rather than GONE keeps the key's cell, so the keypad grid does not shift when
        // fingerprint unlock is off.
        if (AppLockSettings.isFingerprintUnlockEnabled()) {
            binding.fingerprintLayout.visibility = View.VISIBLE
        } else {
            binding.fingerprintLayout.visibility = View.INVISIBLE
        }

        // Size each key to a sixth of the keyboard width once it is laid out
        binding.keyboardLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Removed first so sizing runs once; changing layoutParams below triggers another
                // layout pass and would otherwise call this again.
                binding.keyboardLayout.removeOnLayoutChangeListener(this)
                // For example a 720 px wide keyboard gives 120 px square keys.
                val width = view.width / 6
                binding.number1Layout.styleNumberCard(binding.number1Tv, width)
                binding.number2Layout.styleNumberCard(binding.number2Tv, width)
                binding.number3Layout.styleNumberCard(binding.number3Tv, width)
                binding.number4Layout.styleNumberCard(binding.number4Tv, width)
                binding.number5Layout.styleNumberCard(binding.number5Tv, width)
                binding.number6Layout.styleNumberCard(binding.number6Tv, width)
                binding.number7Layout.styleNumberCard(binding.number7Tv, width)
                binding.number8Layout.styleNumberCard(binding.number8Tv, width)
                binding.number9Layout.styleNumberCard(binding.number9Tv, width)
                // The fingerprint and delete keys have no digit text, so no text size is set for
                // them.
                binding.fingerprintLayout.styleNumberCard(null, width, false)
                binding.number0Layout.styleNumberCard(binding.number0Tv, width)
                binding.numberDeleteLayout.styleNumberCard(null, width)
            }

        })
    }

    private fun bindClickListeners() {
        binding.forgotPasswordTv.setOnClickListener(this)
        binding.number1Layout.setOnClickListener(this)
        binding.number2Layout.setOnClickListener(this)
        binding.number3Layout.setOnClickListener(this)
        binding.number4Layout.setOnClickListener(this)
        binding.number5Layout.setOnClickListener(this)
        binding.number6Layout.setOnClickListener(this)
        binding.number7Layout.setOnClickListener(this)
        binding.number8Layout.setOnClickListener(this)
        binding.number9Layout.setOnClickListener(this)
        binding.number0Layout.setOnClickListener(this)
        binding.numberDeleteLayout.setOnClickListener(this)
        binding.fingerprintLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views without a matching id fall through to the else branch and do nothing.
        when (v?.id) {
            R.id.number1Layout -> {
                appendDigit(1)
            }

            R.id.number2Layout -> {
                appendDigit(2)
            }

            R.id.number3Layout -> {
                appendDigit(3)
            }

            R.id.number4Layout -> {
                appendDigit(4)
            }

            R.id.number5Layout -> {
                appendDigit(5)
            }

            R.id.number6Layout -> {
                appendDigit(6)
            }

            R.id.number7Layout -> {
                appendDigit(7)
            }

            R.id.number8Layout -> {
                appendDigit(8)
            }

            R.id.number9Layout -> {
                appendDigit(9)
            }

            R.id.number0Layout -> {
                appendDigit(0)
            }

            R.id.numberDeleteLayout -> {
                // Deleting within 200 ms of the fourth digit drops the length to 3, so the pending
                // verifyJob returns without checking.
                if (passwordBuilder.isNotEmpty()) {
                    passwordBuilder.deleteCharAt(passwordBuilder.length - 1)
                    binding.passwordInputView.updateNumberChanged(passwordBuilder.toString())
                }
            }

            R.id.fingerprintLayout -> {
                // Only starts authentication; its outcome is handled by whoever observes the view
                // model.
                viewModel.authenticate()
            }

            R.id.forgotPasswordTv -> {
                launchForResult(
                    Intent(
                        context,
                        SendVerifyEmailActivity::class.java
                    ).putExtra(
                        "intent_key_page_type",
                        "page_type_reset_password"
                    )) {
                    // Requires the host activity to be AppLockActivity, otherwise the cast throws.
                    if (it.resultCode == Activity.RESULT_OK) {
                        (requireActivity() as AppLockActivity).selectAuthFragment()
                    }
                }
            }

            else -> null
        }
    }

    private fun appendDigit(number: Int) {
        // Hides any wrong-password tip as soon as typing resumes.
        binding.numberTipTitleTv.visibility = View.INVISIBLE
        // A fifth tap is ignored for input but still restarts the verification timer below.
        if (passwordBuilder.length < 4) {
            passwordBuilder.append(number)
            binding.passwordInputView.updateNumberChanged(passwordBuilder.toString())
        }
        verifyJob?.cancel()
        // Runs in the fragment's lifecycle scope, so the check is cancelled if the fragment is
        // destroyed.
        verifyJob = lifecycleScope.launch {
            delay(200)
            if (passwordBuilder.length != 4) {
                return@launch
            }
            // Keys, delete and fingerprint are detached so no input arrives during the check or
            // the error tip; the forgot-password link stays active.
            binding.number1Layout.setOnClickListener(null)
            binding.number2Layout.setOnClickListener(null)
            binding.number3Layout.setOnClickListener(null)
            binding.number4Layout.setOnClickListener(null)
            binding.number5Layout.setOnClickListener(null)
            binding.number6Layout.setOnClickListener(null)
            binding.number7Layout.setOnClickListener(null)
            binding.number8Layout.setOnClickListener(null)
            binding.number9Layout.setOnClickListener(null)
            binding.number0Layout.setOnClickListener(null)
            binding.numberDeleteLayout.setOnClickListener(null)
            binding.fingerprintLayout.setOnClickListener(null)
            // Exact string comparison, so the stored value must be the same four digits with
            // nothing added.
            if (passwordBuilder.toString() == AppLockSettings.getStoredPassword()) {
                // On success the keys stay detached; nothing here re-attaches them.
                setFragmentResult(
                    "Authentication", bundleOf("result" to "success")
                )
            } else {
                // Clears both the visible dots and the buffer so the next attempt starts from zero
                // digits.
                binding.passwordInputView.clear()
                passwordBuilder.clear()
                binding.numberTipTitleTv.text = getString(R.string.wrong_password_tip)
                binding.numberTipTitleTv.visibility = View.VISIBLE
                binding.numberTipTitleTv.shake()
                // Keeps the keypad disabled for the full second the tip is visible before
                // accepting a new attempt.
                delay(1000)
                binding.numberTipTitleTv.visibility = View.INVISIBLE
                binding.number1Layout.setOnClickListener(this@PasscodeFragment)
                binding.number2Layout.setOnClickListener(this@PasscodeFragment)
                binding.number3Layout.setOnClickListener(this@PasscodeFragment)
                binding.number4Layout.setOnClickListener(this@PasscodeFragment)
                binding.number5Layout.setOnClickListener(this@PasscodeFragment)
                binding.number6Layout.setOnClickListener(this@PasscodeFragment)
                binding.number7Layout.setOnClickListener(this@PasscodeFragment)
                binding.number8Layout.setOnClickListener(this@PasscodeFragment)
                binding.number9Layout.setOnClickListener(this@PasscodeFragment)
                binding.number0Layout.setOnClickListener(this@PasscodeFragment)
                binding.numberDeleteLayout.setOnClickListener(this@PasscodeFragment)
                binding.fingerprintLayout.setOnClickListener(this@PasscodeFragment)
            }
        }
    }

    private fun launchForResult(
        intent: Intent, callback: (ActivityResult) -> Unit) {
        // The callback is assigned after launch but before the result can arrive, since results
        // are delivered later on the main thread.
        launcher.launch(intent)
        resultCallback = callback
    }

    /**
     * Turns a card into a transparent, flat circle of the given diameter and sizes its digit text
     * to half that diameter.
     */
    private fun MaterialCardView.styleNumberCard(textView: MaterialTextView?, width: Int, scaleEffect: Boolean = true){
        setCardBackgroundColor(Color.TRANSPARENT)
        setCardElevation(.0f)

        // Mutates the current params and reassigns them, which is what makes the view request a
        // new layout with the new size.
        val layoutParams = layoutParams
        layoutParams.width = width
        layoutParams.height = width
        this.layoutParams = layoutParams
        // Half the width as corner radius makes the square card a circle.
        radius = width / 2f
        textView?.let {
            // Dividing the pixel target by density and fontScale cancels the user's font scaling,
            // so the digit stays half the key: width 120, density 2, fontScale 1.3 gives about
            // 23.08 sp, which renders back to 60 px.
            val fontScale = this@PasscodeFragment.resources.configuration.fontScale
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                width / 2f / (this@PasscodeFragment.resources.displayMetrics.density * fontScale)
            )
        }
        // Applied to every card, whatever the scaleEffect argument says.
        setOnTouchScale()
    }
}
