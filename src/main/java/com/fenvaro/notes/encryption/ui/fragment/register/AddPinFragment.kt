/*
 * Drives a four-digit PIN keypad screen that sets a new PIN by entering it and then confirming it.
 * In "change" mode it first checks the current stored PIN before a new one can be set. Key taps
 * pass through onClick to appendDigit or deleteDigit, which fill two StringBuilder buffers and
 * mirror them in numberPasswordInput. The current stage is read back from the tip text rather than
 * kept in a field, while isVerifying selects the check-current-PIN path. A confirmed PIN goes into
 * the AppLockSettings password cache, and the next button, depending on the "type" argument,
 * stores the lock type, may copy the cache into the stored password, and then navigates or posts a
 * fragment result.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.model.Password
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import databinding.FragmentAddPinBinding
import encryption.R
import extensions.setOnTouchScale
import extensions.shake
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.lock.AppLockSettings
import skin.ThemeConfig
/**
 * Implements View.OnClickListener so a single onClick serves every digit key, the delete key, the
 * re-enter button and the next button.
 */
class AddPinFragment : Fragment(), View.OnClickListener {

    /**
     * Created on first access in onCreateView and reused after that, so a recreated view gets back
     * the same binding and the same view tree.
     */
    private val binding: FragmentAddPinBinding by lazy {
        FragmentAddPinBinding.inflate(layoutInflater)
    }
    private val _keepState: Boolean = true
    /**
     * Holds the running mismatch coroutine so that resetInput can cancel it part-way through its
     * delay.
     */
    private var pinJob: Job? = null
    /**
     * In set mode this holds the first entry of the new PIN; in verify mode it holds the attempt
     * at the current PIN.
     */
    private val firstPinBuffer: StringBuilder by lazy { StringBuilder() }
    /**
     * Holds the second entry, which appendDigit compares with firstPinBuffer once it reaches four
     * digits.
     */
    private val confirmPinBuffer: StringBuilder by lazy { StringBuilder() }
    /**
     * True only from opening in "change" mode until the stored PIN is typed correctly. resetInput
     * and resetAfterMismatch both branch on it.
     */
    private var isVerifying = false

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts again from an empty enter stage, even if the user left halfway
        // through confirming.
        resetInput()
    }

    private fun initViews() {
        // A missing or unknown type takes the else branch, which shows the same text as "add" but
        // leaves the next button unstyled.
        val type = arguments?.getString("type")
        when {
            type == "add" -> {
                isVerifying = false
                binding.setNumberTipTitleTv.text = getString(R.string.set_pin_title_add)
                binding.setNumberTipDescTv.visibility = View.VISIBLE
                binding.nextBt.text = getString(R.string.next)
                binding.nextBt.setTextColor(Color.WHITE)
                binding.nextBt.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primary
                    )
                )
            }

            type == "change" -> {
                isVerifying = true
                binding.setNumberTipTitleTv.text = getString(R.string.change_pin_title)
                binding.setNumberTipDescTv.visibility = View.INVISIBLE
            }

            else -> {
                isVerifying = false
                binding.setNumberTipTitleTv.text = getString(R.string.set_pin_title_add)
                binding.setNumberTipDescTv.visibility = View.VISIBLE
            }
        }
        // Width is zero until the first layout pass, so sizing waits for it; the listener removes
        // itself so the keys are sized only once.
        binding.numberContainerLayout.addOnLayoutChangeListener(object :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: android.view.View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                binding.numberContainerLayout.removeOnLayoutChangeListener(this)
                // Each key is sized to a sixth of the keypad width
                val w = v.width / 6
                styleNumberCard(binding.number1Layout, binding.number1Text, w)
                styleNumberCard(binding.number2Layout, binding.number2Text, w)
                styleNumberCard(binding.number3Layout, binding.number3Text, w)
                styleNumberCard(binding.number4Layout, binding.number4Text, w)
                styleNumberCard(binding.number5Layout, binding.number5Text, w)
                styleNumberCard(binding.number6Layout, binding.number6Text, w)
                styleNumberCard(binding.number7Layout, binding.number7Text, w)
                styleNumberCard(binding.number8Layout, binding.number8Text, w)
                styleNumberCard(binding.number9Layout, binding.number9Text, w)
                styleNumberCard(binding.number0Layout, binding.number0Text, w)
                // The delete key has no text view, so only its card is sized and rounded.
                styleNumberCard(binding.numberDeleteLayout, null, w)
            }
        })

        applyDotColor(ThemeConfig.getInstance().theme)
    }

    private fun bindClickListeners() {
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
        binding.reenterBt.setOnClickListener(this)
        binding.nextBt.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here falls through and nothing happens.
        when (v?.id) {
            R.id.number1Layout -> appendDigit(1)
            R.id.number2Layout -> appendDigit(2)
            R.id.number3Layout -> appendDigit(3)
            R.id.number4Layout -> appendDigit(4)
            R.id.number5Layout -> appendDigit(5)
            R.id.number6Layout -> appendDigit(6)
            R.id.number7Layout -> appendDigit(7)
            R.id.number8Layout -> appendDigit(8)
            R.id.number9Layout -> appendDigit(9)
            R.id.number0Layout -> appendDigit(0)
            R.id.numberDeleteLayout -> deleteDigit()
            R.id.reenterBt -> resetInput()

            R.id.nextBt -> {
                // The type is read again at tap time, so the branch follows the current arguments,
                // not the mode chosen in initViews.
                when (arguments?.getString("type")) {
                    "add", "change" -> {
                        val bindEmail = AppLockSettings.getBindEmail()
                        // Without a bound e-mail only the lock type is stored, and the flow moves
                        // on to the e-mail page as "add". With one, PIN unlock replaces pattern
                        // unlock and the confirmed PIN becomes the password, back on the settings.
                        if (bindEmail == null) {
                            // The settings write runs in a coroutine, and the navigate call comes
                            // straight after launch, so it is not ordered after the write
                            // completes.
                            lifecycleScope.launch { AppLockSettings.setPasswordType(Password.PIN) }
                            findNavController().navigate(R.id.action_navigation_add_pattern_to_navigation_set_email, bundleOf("type" to "add"))
                        } else {
                            lifecycleScope.launch {
                                AppLockSettings.setPasswordType(Password.PIN)
                                AppLockSettings.setPinUnlock(true)
                                AppLockSettings.setPatternUnlock(false)
                                // Copies the PIN that appendDigit put in the cache after a
                                // matching confirmation into the stored password.
                                AppLockSettings.setStoredPassword(AppLockSettings.getPasswordCache())
                            }
                            findNavController().popBackStack(R.id.navigation_setting, false)
                        }
                    }

                    "reset" -> {
                        lifecycleScope.launch {
                            AppLockSettings.setPasswordType(Password.PIN)
                            AppLockSettings.setPinUnlock(true)
                            AppLockSettings.setPatternUnlock(false)
                            AppLockSettings.setStoredPassword(AppLockSettings.getPasswordCache())
                        }
                        // Uses the same writes as the bound-email branch, but reports back through
                        // the "requestKey" fragment result instead of navigating.
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
                    }
                    else -> {
                        lifecycleScope.launch { AppLockSettings.setPasswordType(Password.PIN) }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
                    }
                }
            }
        }
    }

    private fun appendDigit(d: Int) {
        if (isVerifying) {
            // Caps the attempt at four digits, the length that is compared with the stored
            // password.
            if (firstPinBuffer.length < 4) {
                firstPinBuffer.append(d)
                binding.numberPasswordInput.updateNumberChanged(firstPinBuffer.toString())
            }
            if (firstPinBuffer.length == 4) {
                val entered = firstPinBuffer.toString()
                if (AppLockSettings.getStoredPassword() == entered) {
                    // isVerifying is cleared before resetInput runs, so resetInput keeps the
                    // set_pin_title just written and does not put the change title back.
                    isVerifying = false
                    binding.setNumberTipTitleTv.text = getString(R.string.set_pin_title)
                    binding.nextBt.text = getString(R.string.next)
                    binding.nextBt.setTextColor(Color.WHITE)
                    binding.nextBt.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.primary
                        )
                    )
                    resetInput()
                } else {
                    resetAfterMismatch()
                }
            }
        } else {
            // The stage is taken from the visible tip text. For example, while pin_not_match
            // shows, or after pin_set_success, no branch matches and digit taps are dropped.
            when (binding.setNumberTipDescTv.text.toString()) {
                getString(R.string.enter_pin_tip) -> {
                    // No length guard is needed here, because at four digits the tip switches and
                    // the fifth tap lands in the re-enter branch.
                    firstPinBuffer.append(d)
                    binding.numberPasswordInput.updateNumberChanged(firstPinBuffer.toString())
                    if (firstPinBuffer.length == 4) {
                        binding.setNumberTipDescTv.text = getString(R.string.reenter_pin_tip)
                        // Only the dots are cleared; firstPinBuffer keeps the first entry for the
                        // comparison below.
                        binding.numberPasswordInput.clear()
                        binding.reenterBt.visibility = View.VISIBLE
                        // Next appears dimmed and disabled, and it is enabled only when the
                        // confirmation matches.
                        binding.nextBt.isEnabled = false
                        binding.nextBt.alpha = 0.6f
                        binding.nextBt.visibility = View.VISIBLE
                    }
                }

                getString(R.string.reenter_pin_tip) -> {
                    if (confirmPinBuffer.length < 4) {
                        confirmPinBuffer.append(d)
                        binding.numberPasswordInput.updateNumberChanged(confirmPinBuffer.toString())

                        if (confirmPinBuffer.length == 4) {
                            val confirmed = confirmPinBuffer.toString()
                            if (firstPinBuffer.toString() == confirmed) {
                                binding.setNumberTipDescTv.text = getString(R.string.pin_set_success)
                                binding.nextBt.alpha = 1f
                                binding.nextBt.isEnabled = true
                                // The next button is enabled before this cache write finishes, and
                                // the onClick branches later read the cache back.
                                lifecycleScope.launch { AppLockSettings.setPasswordCache(confirmed) }
                            } else {
                                // A mismatch clears only the confirmation, so the user retypes the
                                // second entry and not the whole PIN.
                                resetAfterMismatch()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun deleteDigit() {
        // Uses the same tip-text dispatch as appendDigit. In verify mode the tip reads
        // enter_pin_tip after resetInput, so deletion acts on firstPinBuffer, and in the success
        // stage it does nothing.
        when (binding.setNumberTipDescTv.text.toString()) {
            getString(R.string.enter_pin_tip) -> {
                if (firstPinBuffer.isNotEmpty()) {
                    firstPinBuffer.deleteCharAt(firstPinBuffer.length - 1)
                    binding.numberPasswordInput.updateNumberChanged(firstPinBuffer.toString())
                }
            }

            getString(R.string.reenter_pin_tip) -> {
                if (confirmPinBuffer.isNotEmpty()) {
                    confirmPinBuffer.deleteCharAt(confirmPinBuffer.length - 1)
                    binding.numberPasswordInput.updateNumberChanged(confirmPinBuffer.toString())
                }
            }
        }
    }

    private fun resetAfterMismatch() {
        // Both branches show a message, pause, then clear a buffer; the verify branch also
        // detaches the keys during its pause.
        pinJob = lifecycleScope.launch {
            if (isVerifying) {
                // The digit and delete keys are detached so taps in the pause cannot reach a full
                // buffer; reenterBt and nextBt keep their listeners.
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

                binding.setNumberTipTitleTv.text = getString(R.string.pin_wrong_title)
                binding.setNumberTipTitleTv.shake()
                // If resetInput cancels the job during this delay, the rebinding below never runs,
                // which is why resetInput rebinds the keys itself.
                delay(1_000)
                binding.setNumberTipTitleTv.text = getString(R.string.change_pin_title)
                binding.numberPasswordInput.clear()
                firstPinBuffer.clear()
                binding.number1Layout.setOnClickListener(this@AddPinFragment)
                binding.number2Layout.setOnClickListener(this@AddPinFragment)
                binding.number3Layout.setOnClickListener(this@AddPinFragment)
                binding.number4Layout.setOnClickListener(this@AddPinFragment)
                binding.number5Layout.setOnClickListener(this@AddPinFragment)
                binding.number6Layout.setOnClickListener(this@AddPinFragment)
                binding.number7Layout.setOnClickListener(this@AddPinFragment)
                binding.number8Layout.setOnClickListener(this@AddPinFragment)
                binding.number9Layout.setOnClickListener(this@AddPinFragment)
                binding.number0Layout.setOnClickListener(this@AddPinFragment)
                binding.numberDeleteLayout.setOnClickListener(this@AddPinFragment)
            } else {
                // The keys stay attached here, but this tip text matches neither branch of
                // appendDigit or deleteDigit, so taps are ignored for the 1.5 seconds.
                binding.setNumberTipDescTv.text = getString(R.string.pin_not_match)
                delay(1_500)
                binding.setNumberTipDescTv.text = getString(R.string.reenter_pin_tip)
                binding.numberPasswordInput.clear()
                confirmPinBuffer.clear()
            }
        }
    }

    /**
     * Runs on every resume and from the re-enter button. It always returns to the enter stage with
     * both buffers empty, and with the keypad and title that a cancelled mismatch job would restore.
     */
    fun resetInput() {
        // Cancelling first stops a pending mismatch job from later clearing buffers or changing
        // text over the fresh state set up below.
        pinJob?.cancel()
        bindClickListeners()
        // In set mode the title is left as it is, so the text set after a successful verification
        // survives later resets.
        if (isVerifying) binding.setNumberTipTitleTv.text = getString(R.string.change_pin_title)

        binding.setNumberTipDescTv.text = getString(R.string.enter_pin_tip)
        binding.setNumberTipDescTv.visibility = View.VISIBLE
        binding.numberPasswordInput.clear()
        firstPinBuffer.clear()
        confirmPinBuffer.clear()
        binding.numberContainerLayout.visibility = View.VISIBLE
        binding.reenterBt.visibility = View.INVISIBLE
        binding.nextBt.visibility = View.INVISIBLE
    }

    private fun applyDotColor(theme: String) {
        // Themes other than these two leave the dot view's own color unchanged.
        when (theme) {
            "default" -> binding.numberPasswordInput.updateDotColor(Color.parseColor("#828282"))
            "night" -> binding.numberPasswordInput.updateDotColor(Color.parseColor("#B7B7B7"))
        }
    }

    /**
     * Makes a key transparent and flat, gives it equal width and height, and uses half that size
     * as the corner radius, so each key is drawn as a circle.
     */
    private fun styleNumberCard(
        card: MaterialCardView,
        textView: MaterialTextView?,
        cardSizePx: Int
    ) {
        card.setCardBackgroundColor(Color.TRANSPARENT)
        card.cardElevation = 0f
        val lp = card.layoutParams
        lp.width = cardSizePx
        lp.height = cardSizePx
        card.layoutParams = lp

        val radius = cardSizePx / 2f
        card.radius = radius

        textView?.let {
            // The radius is divided by density and font scale, so the text size in pixels equals
            // the radius. For example, a 720 px wide keypad gives keys of 120 px and a radius of
            // 60; with density 3 and font scale 1 that is 20 sp, which renders at 60 px, half the
            // key's height.
            val sp = radius / (resources.displayMetrics.density * resources.configuration.fontScale)
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                sp
            )
        }

        card.setOnTouchScale()
    }
}
