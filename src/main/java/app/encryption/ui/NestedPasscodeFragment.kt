/*
 * Runs a four-digit passcode keypad nested in a parent fragment and reports the outcome to the
 * parent through fragment results. onViewCreated sizes the keys once the keypad is first laid out
 * and routes every key to onClick. Digits gather in passcodeBuffer, and each press restarts a
 * short coroutine. Once input pauses with four digits, that coroutine compares them with the
 * stored password and either posts success or clears the entry and shows an error. The fingerprint
 * key hands off to the view model shared with the parent, and the forgot-password link opens the
 * reset screen.
 */
package app.encryption.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import databinding.IncludedControlsBinding
import encryption.R
import extensions.animGoneFade
import extensions.setOnTouchScale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import skin.ThemeConfig
import viewmodel.AppLockViewModel

class NestedPasscodeFragment : Fragment(), View.OnClickListener {
    /**
     * Created once on first access and then reused. Every method here reads the same views through
     * it.
     */
    private val binding by lazy { IncludedControlsBinding.inflate(layoutInflater) }

    /**
     * Holds the typed digits as characters, zero to four of them. appendDigit adds to it, the
     * delete key removes the last one, and a wrong check empties it.
     */
    private val passcodeBuffer: StringBuilder by lazy { StringBuilder() }

    /**
     * Scoped to the parent fragment, so the fingerprint request reaches the same view model the
     * parent holds.
     */
    private val viewModel: AppLockViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * The pending delayed check. It is cancelled before each replacement, so at most one check
     * waits at a time.
     */
    private var inputJob: Job? = null

    private val ready = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupKeypad()
        bindClickListeners()
    }

    private fun setupKeypad() {
        binding.forgotPasswordTv.setOnTouchScale()
        // 显示指纹解锁按钮
        if (AppLockSettings.isFingerprintUnlockEnabled()) {
            binding.fingerprintLayout.isVisible = true
        } else {
            // Invisible rather than gone, so the space stays reserved and the 0 key keeps its grid
            // position.
            binding.fingerprintLayout.isInvisible = true
        }

        // Sizing waits for a layout change because the keypad has no width before it is first laid
        // out. The listener then sizes all eleven keys in the list, including the fingerprint card
        // while invisible, plus the delete key, so all twelve share one square size.
        binding.keypadLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // The listener is removed first so sizing runs only once. Resizing the cards
                // triggers another layout pass, which would otherwise call this again.
                binding.keypadLayout.removeOnLayoutChangeListener(this)
                // Keys are a sixth of the keypad width: a 1080 px keypad gives 180 px keys.
                val keyW = v.width / 6

                // 数字键
                listOf(
                    binding.number1Layout to binding.number1Tv,
                    binding.number2Layout to binding.number2Tv,
                    binding.number3Layout to binding.number3Tv,
                    binding.number4Layout to binding.number4Tv,
                    binding.number5Layout to binding.number5Tv,
                    binding.number6Layout to binding.number6Tv,
                    binding.number7Layout to binding.number7Tv,
                    binding.number8Layout to binding.number8Tv,
                    binding.number9Layout to binding.number9Tv,
                    binding.fingerprintLayout to null,           // 指纹键仅图标
                    binding.number0Layout to binding.number0Tv,
                ).forEach { (card, label) ->
                    // the fingerprint key gets no scale effect
                    layoutKeyCard(card, label, keyW, card != binding.fingerprintLayout)
                }
                // 删除键（仅图标）
                layoutKeyCard(binding.numberDeleteLayout, null, keyW, true)
            }
        })
        // The dot color is taken from the theme in effect at setup. Nothing in this fragment
        // applies it again afterwards.
        applyDotColor(ThemeConfig.getInstance().theme)
    }

    /**
     * 统一方形键布局 + 按压反馈
     */
    private fun layoutKeyCard(
        card: MaterialCardView,
        label: MaterialTextView?,
        keyW: Int,
        scaleEffect: Boolean
    ) {
        // Fill and shadow are cleared so the card draws nothing of its own around the key.
        card.setCardBackgroundColor(Color.TRANSPARENT)
        card.cardElevation = 0f
        // Width and height are both set to keyW, overriding the layout's own sizes. The radius set
        // next depends on the card being square.
        card.updateLayoutParams {
            width = keyW; height = keyW
        }
        // Half the side turns the square card into a circle.
        card.radius = keyW / 2f
        // Cards passed a null label, the fingerprint and delete keys, get no text sizing.
        label?.let {
            val fontScale = resources.configuration.fontScale
            // Setting sp multiplies by density × fontScale, so dividing by both keeps the glyph at
            // half the key in px, whatever the font scale. For example, with keyW 180, density 3
            // and fontScale 1, the size is 30 sp, which is 90 px.
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyW / 2f / (resources.displayMetrics.density * fontScale))
        }
        card.setOnTouchScale(scaleEffect = scaleEffect)
    }

    /**
     * 统一点击事件
     */
    private fun bindClickListeners() {
        // All thirteen views share this fragment as their listener, and onClick tells them apart
        // by view id. The delayed check later detaches and reattaches the twelve keypad views but
        // never this forgot-password link.
        listOf(
            binding.forgotPasswordTv, binding.number1Layout, binding.number2Layout, binding.number3Layout,
            binding.number4Layout, binding.number5Layout, binding.number6Layout, binding.number7Layout,
            binding.number8Layout, binding.number9Layout, binding.number0Layout, binding.numberDeleteLayout,
            binding.fingerprintLayout
        ).forEach { it.setOnClickListener(this) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaving for the reset screen changes neither the buffer nor any pending check.
            R.id.forgot_password_tv -> {
                SendVerifyEmailActivity.startResetPassword(requireContext())
                // The dismiss result is sent right after starting the email screen.
                parentFragmentManager.setFragmentResult("dismiss", Bundle())
            }

            // A delete on an empty buffer does nothing.
            R.id.number_delete_layout -> if (passcodeBuffer.isNotEmpty()) {
                passcodeBuffer.deleteCharAt(passcodeBuffer.length - 1)
                // The dots are redrawn from the whole buffer string, so the view always shows as
                // many digits as are held.
                binding.passwordInputView.updateNumberChanged(passcodeBuffer.toString())
            }

            R.id.number1_layout -> appendDigit(1)
            R.id.number2_layout -> appendDigit(2)
            R.id.number3_layout -> appendDigit(3)
            R.id.number4_layout -> appendDigit(4)
            R.id.number5_layout -> appendDigit(5)
            R.id.number6_layout -> appendDigit(6)
            R.id.number7_layout -> appendDigit(7)
            R.id.number8_layout -> appendDigit(8)
            R.id.number9_layout -> appendDigit(9)
            R.id.number0_layout -> appendDigit(0)
            // The request goes to the view model shared with the parent. This fragment neither
            // waits for nor reads its result.
            R.id.fingerprint_layout -> viewModel.authenticate()
        }
    }

    /**
     * Matching is by exact, case-sensitive string, so the theme name must equal one of the two
     * literals below.
     */
    private fun applyDotColor(mode: String) {
        // Any other mode keeps the view's existing dot color.
        when (mode) {
            "default" -> binding.passwordInputView.updateDotColor(Color.parseColor("#828282"))

            "night" -> binding.passwordInputView.updateDotColor(Color.parseColor("#B7B7B7"))
        }
    }

    private fun appendDigit(digit: Int) {
        // INVISIBLE rather than GONE keeps the tip's space, so the keypad does not shift when the
        // tip shows again.
        binding.setNumberTipTitleTv.visibility = View.INVISIBLE
        // The buffer never holds more than 4 digits. A fifth tap changes nothing but still
        // restarts the timer below.
        if (passcodeBuffer.length < 4) {
            passcodeBuffer.append(digit)
            binding.passwordInputView.updateNumberChanged(passcodeBuffer.toString())
        }
        // For example, pressing 1, 2, 3 and 4 less than 300 ms apart cancels three jobs, and only
        // the job started by the 4 runs the check.
        inputJob?.cancel()
        // Each key press cancels the pending check and restarts a 300 ms wait, so the passcode is
        // checked only after input pauses, and only once per pause.
        inputJob = lifecycleScope.launch {
            // delay is the cancellation point: a job cancelled during the wait stops here, before
            // it reads the buffer.
            delay(300)
            // 长度不足不做处理
            if (passcodeBuffer.length != 4) return@launch
            // Keypad listeners are removed while the result is shown so that no taps reach the
            // buffer mid-check. The forgot-password link keeps its listener.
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
            // enteredPwd is read after the listeners are detached, so no tap can change it. The
            // comparison below uses ==, so a null stored password counts as a mismatch.
            val enteredPwd = passcodeBuffer.toString()
            // On a match, the host is told through the "Authentication" fragment result. The
            // keypad stays detached after that.
            if (AppLockSettings.getStoredPassword() == enteredPwd) {
                // The result goes out under the "Authentication" key with "result" set to
                // "success". A mismatch sends no result at all.
                parentFragmentManager.setFragmentResult(
                    "Authentication", bundleOf("result" to "success")
                )
            } else {
                // On a mismatch, the buffer and the dots are cleared, the error shows for 1000 ms,
                // and then every keypad listener is attached again.
                binding.passwordInputView.clear()
                // Emptying the buffer, together with clearing the dots view above, means the next
                // tap starts a fresh four-digit entry.
                passcodeBuffer.clear()
                binding.setNumberTipTitleTv.text = getString(R.string.err_pass)
                binding.setNumberTipTitleTv.isVisible = true
                // The fade runs while the coroutine waits. After 1000 ms the tip is forced
                // invisible however the animation ended.
                binding.setNumberTipTitleTv.animGoneFade()
                delay(1000)
                binding.setNumberTipTitleTv.isInvisible = true
                // These are the same twelve keys detached before the check, so after a mismatch
                // the keypad accepts input as it did at first.
                binding.number1Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number2Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number3Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number4Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number5Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number6Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number7Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number8Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number9Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.number0Layout.setOnClickListener(this@NestedPasscodeFragment)
                binding.numberDeleteLayout.setOnClickListener(this@NestedPasscodeFragment)
                binding.fingerprintLayout.setOnClickListener(this@NestedPasscodeFragment)
            }
        }
    }
}
