/*
 * A screen that checks a 4-digit code sent to the bound email address, then moves on to the
 * reset-password or update-email step. The host activity's intent extra picks the page type, which
 * sets the tip text, the button label and where to navigate. The resend link opens a dialog, asks
 * the server for a code off the main thread, then starts a 60-second countdown and reveals a "code
 * sent to" tip. The confirm button locks the inputs and checks the code remotely. The button's
 * completion callback then navigates on success and, on any outcome, clears and unlocks the input.
 */
package com.fenvaro.notes.encryption.ui.fragment.email

import dialog.EmailDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionManager
import app.listener.ListenerRegistry
import app.lock.AppLockSettings
import com.fenvaro.tools.btnloader.LoadingButton
import helper.DialogHelper
import skin.ThemeConfig
import res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.FragmentSendVerifyEmailBinding
import ui.ViewHelper
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Serves as its own click listener for the confirm button and the feedback link; onClick routes
 * each click by view id.
 */
class SendVerifyEmailFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * The page-type values are compared against the activity intent extra in both setupViews
         * and the completion callback, so both branches must agree on these strings.
         */
        private const val intent_key_page_type = "intent_key_page_type"
        private const val page_type_update_email = "page_type_update_email"
        private const val page_type_reset_password = "page_type_reset_password"
        private const val loading_stroke_width = 2.0F
        private const val btn_bg_color = "#999999"
    }

    private val ready: Boolean = true
    /**
     * Inflated on first access, which is onCreateView asking for the root, so every later
     * getBinding call in listeners reaches the same view instances that were returned.
     */
    private val lazyBinding by lazy { inflateBinding() }
    private fun getBinding() = lazyBinding

    /**
     * Wires the clicks, the input watcher and the button's completion callback; registryListener
     * is added here and removed again in onDestroyView.
     */
    private fun setupListeners() {
        getBinding().run {
            btnComplete.setOnClickListener(this@SendVerifyEmailFragment)
            feedbackTv.setOnClickListener(this@SendVerifyEmailFragment)
        }

        ListenerRegistry.INSTANCE.addListener(registryListener)

        getBinding().run {
            verifyEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The confirm button is only usable once all 4 digits are entered
                    if (s.toString().length != 4) {
                        // Runs on every edit, including the setText("") after each attempt, so the
                        // button greys out and disables again whenever the field is cleared;
                        // typing "123" keeps it off, and the fourth digit turns it on.
                        getBinding().btnComplete.setBackgroundColor(Color.parseColor(btn_bg_color))
                        getBinding().btnComplete.isEnabled = false
                    } else {
                        getBinding().btnComplete.setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.primary
                            )
                        )
                        getBinding().btnComplete.isEnabled = true
                    }
                }

            })
            // onCompleted fires after onClick calls complete(result); success navigates by the
            // same extra as setupViews, and a missing or unknown extra does nothing.
            btnComplete.setOnStatusChangedListener(object : LoadingButton.OnStatusChangedListener {
                override fun onCompleted(success: Boolean) {
                    super.onCompleted(success)

                    if (success) {
                        val pageType =
                            requireActivity().intent.getStringExtra(intent_key_page_type)
                        when (pageType) {
                            page_type_reset_password -> findNavController().navigate(
                                R.id.action_reset_password,
                                bundleOf("type" to "reset")
                            )

                            page_type_update_email -> findNavController().navigate(
                                R.id.action_update_email,
                                bundleOf("type" to "update")
                            )

                            else -> {}
                        }
                    }

                    // Runs whether the check passed or failed, so the field is emptied and
                    // editable again before a retry.
                    getBinding().verifyEt.setText("")
                    getBinding().verifyEt.isEnabled = true

                    getBinding().tvResend.isEnabled = true
                    // The primary color comes back only when the link shows its normal text, i.e.
                    // no countdown is running; during a countdown the grey set by onClick stays.
                    if (getBinding().tvResend.text.toString() == getString(R.string.resend_code)) {
                        getBinding().tvResend.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.primary
                            )
                        )
                    }
                }
            })
        }

    }

    /**
     * Sets the starting state of every view before any listener is attached: labels per page type,
     * the 4-digit limit, the disabled button, the resend countdown, the hidden tip and the theme
     * colors.
     */
    private fun setupViews() {
        val pageType = requireActivity().intent.getStringExtra(intent_key_page_type)
        when (pageType) {
            page_type_update_email -> getBinding().apply {
                tvTip.text = getString(R.string.update_email_tip)
                btnComplete.text = getString(R.string.update_email)
            }

            page_type_reset_password -> getBinding().apply {
                tvTip.text = getString(R.string.reset_password_tip)
                btnComplete.text = getString(R.string.reset_password)
            }

            else -> {}
        }

        getBinding().verifyEt.apply {
            // This limit must match the length of 4 checked by the text watcher, or the button
            // could never enable.
            setMaxLength(4)
            setShowCursor(false)
        }

        getBinding().btnComplete.apply {
            // Converts the 2 dp stroke width to pixels with the system display metrics; at a
            // density of 3.0 the stroke is 6 px.
            loadingDrawable.setStrokeWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    loading_stroke_width,
                    Resources.getSystem().displayMetrics
                )
            )
            setShrinkShape(0)
            setBackgroundColor(Color.parseColor(btn_bg_color))
            // The button starts disabled and grey and stays so until the watcher sees four
            // characters.
            isEnabled = false
        }

        getBinding().tvResend.apply {
            // Counts in seconds; the start and tick callbacks keep the link grey on every step,
            // and the finish callback restores the primary color.
            setNormalText(getString(R.string.resend_code))
                .setCountDownText(getString(R.string.resend_countdown))
                .setCloseKeepCountDown(true)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)
                .setOnCountDownStartListener {
                    getBinding().tvResend.setTextColor(Color.parseColor("#A3A6AB"))
                }
                .setOnCountDownTickListener {
                    getBinding().tvResend.setTextColor(Color.parseColor("#A3A6AB"))
                }
                .setOnCountDownFinishListener {
                    getBinding().tvResend.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.primary
                        )
                    )
                }
                .setOnClickListener {
                    DialogHelper.show(EmailDialog(), this@SendVerifyEmailFragment) {
                        it.setOnConfirmListener {
                            // Runs in the fragment's lifecycleScope, so the request and the 500 ms
                            // delay below are cancelled if the fragment is destroyed.
                            lifecycleScope.launch {
                                val bindEmail = AppLockSettings.getBindEmail()
                                // With no bound email the dialog just closes, with no request and
                                // no message.
                                if (bindEmail == null) {
                                    it.dismissDialog()
                                    return@launch
                                }
                                // sendEmailCode runs on the IO dispatcher; a null result counts as
                                // a network error and leaves the dialog open with loading stopped
                                // so the user can try again.
                                val result = withContext(Dispatchers.IO) {
                                    AppLockSettings.sendEmailCode(bindEmail)
                                }

                                when {
                                    result == null -> {
                                        it.stopLoading()
                                        Toast.makeText(
                                            requireContext(),
                                            R.string.network_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // On a 200 code the dialog closes, the countdown starts after
                                    // a 500 ms wait, and the tip naming the address is shown.
                                    result.code() == 200 -> {
                                        it.dismissDialog()

                                        delay(500L)

                                        getBinding().tvResend.startCountDown(60L)

                                        // Reveal the "code sent to" tip with a transition
                                        val constraintSet = ConstraintSet()
                                        // The current constraints are cloned so that only the
                                        // tip's visibility changes; beginDelayedTransition must
                                        // come before applyTo for the change to animate.
                                        constraintSet.clone(getBinding().contentLayout)
                                        getBinding().verifyEmailTipTv.text =
                                            getString(R.string.verify_code_sent_to, bindEmail)
                                        constraintSet.setVisibility(R.id.verifyEmailTipTv, ConstraintSet.VISIBLE)

                                        TransitionManager.beginDelayedTransition(getBinding().contentLayout)
                                        constraintSet.applyTo(getBinding().contentLayout)
                                    }

                                    else -> {
                                        it.stopLoading()

                                        // The toast text comes from the error body's "message"
                                        // field; an absent body becomes an empty string, which
                                        // JSONObject rejects, so that case and a missing field
                                        // both fall back to "Unknown error".
                                        val message = try {
                                            val jsonObject = JSONObject(result.errorBody()?.string() ?: "")
                                            jsonObject.getString("message")
                                        } catch (_: Exception) {
                                            "Unknown error"
                                        }

                                        Toast.makeText(
                                            requireContext(),
                                            message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                            }
                        }
                    }
                }

        }

        getBinding().verifyEmailTipTv.apply {
            // The tip stays hidden until a resend succeeds.
            visibility = View.GONE
        }

        getBinding().feedbackTv.apply {
            paintFlags = paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
        }.let {
            ViewHelper.reset(it)
        }

        applyTheme()
    }

    private fun inflateBinding(): FragmentSendVerifyEmailBinding =
        FragmentSendVerifyEmailBinding.inflate(layoutInflater)

    private val registryListener: ListenerRegistry.Listener = object : ListenerRegistry.Listener {}

    /**
     * First tries a mailto SENDTO intent; if no activity can handle it, shows a toast and falls
     * back to a chooser for a SEND intent of type message/rfc822 with the address in EXTRA_EMAIL.
     */
    private fun openEmailApp() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:" + "feedback@mail.example")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(requireContext(), R.string.no_email_app, Toast.LENGTH_SHORT).show()
            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                type = "message/rfc822"
                putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf("feedback@mail.example")
                )
            }
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)))
        }
    }

    /**
     * The default argument reads the current theme; only "default" and "night" change the code
     * input colors, and any other value leaves them as the layout set them.
     */
    private fun applyTheme(theme: String = ThemeConfig.getInstance().theme) {
        if (theme == "default") {
            getBinding().verifyEt.setTextColor(Color.BLACK)
            getBinding().verifyEt.setBlockColor(Color.parseColor("#F2F2F2"))
            getBinding().verifyEt.setBorderColor(Color.parseColor("#F2F2F2"))
        } else if (theme == "night") {
            getBinding().verifyEt.setTextColor(Color.WHITE)
            getBinding().verifyEt.setBlockColor(Color.parseColor("#3E3E3E"))
            getBinding().verifyEt.setBorderColor(Color.parseColor("#3E3E3E"))
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return getBinding().root
    }

    /**
     * Matches the addListener call in setupListeners, so each created view registers once and is
     * removed once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ListenerRegistry.INSTANCE.removeListener(registryListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnComplete -> {

                // The button, the resend link and the input are all locked before the check, so
                // the code cannot change and no resend can start while it runs.
                getBinding().btnComplete.isEnabled = false

                getBinding().tvResend.isEnabled = false
                getBinding().tvResend.setTextColor(Color.parseColor("#A3A6AB"))

                getBinding().verifyEt.isEnabled = false

                // Starts the loading animation; it ends only when complete is called below, which
                // also triggers onCompleted.
                getBinding().btnComplete.start()

                lifecycleScope.launch {
                    // With no bound email the check fails at once, which unlocks the input and
                    // the resend link again.
                    val bindEmail = AppLockSettings.getBindEmail()
                        ?: return@launch getBinding().btnComplete.complete(false)
                    // The code is read only after a bound email is known, from the field that was
                    // just locked.
                    val verifyCode: String = getBinding().verifyEt.text.toString()
                    val result = withContext(Dispatchers.IO) {
                        AppLockSettings.checkRemotePassword(verifyCode, bindEmail)
                    }

                    // The loading animation runs at least 1.5 seconds after the server answers
                    // before the result is shown.
                    delay(1500L)
                    getBinding().btnComplete.complete(result)
                    // A failed check shows an error toast here, while the reset of the input and
                    // resend link happens in onCompleted.
                    if (!result) {
                        Toast.makeText(
                            requireContext(),
                            R.string.verify_code_error,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@launch
                    }

                }


            }

            R.id.feedbackTv -> openEmailApp()

            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first, so the button's disabled starting state is set directly rather
        // than by the text watcher, which is added afterwards.
        setupViews()
        setupListeners()
    }

}
