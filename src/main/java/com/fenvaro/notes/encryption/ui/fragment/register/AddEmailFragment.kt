/*
 * Collects a recovery email for the app lock, confirms it, and then finishes the lock set-up.
 * Unless the type argument is update, the account chooser opens first; in update mode the title
 * starts in the retype state. The title text acts as the step marker: the apply step moves to the
 * send-verification step, where the email must be typed again and match lastEnteredEmail. An email
 * picked from the chooser skips that confirmation. saveEmail then stores the email, the unlock
 * mode and the cached password, turns encryption on, and chooses where to go next from the
 * arguments and the activity's intent extras.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import databinding.AddEmailBinding
import extensions.center
import app.listener.ListenerRegistry
import app.lock.AppLockSettings
import kotlinx.coroutines.launch

class AddEmailFragment : Fragment() ,View.OnClickListener{
    private val binding by lazy { AddEmailBinding.inflate(layoutInflater) }
    /**
     * Holds the email accepted in the first step and stays null until then. The send-verification
     * step compares the retyped text with it, and once it is set the text watcher shows the Next
     * style for any non-empty text.
     */
    private var lastEnteredEmail :String? =null
    //已申请的邮箱
    private val addedEmails = mutableListOf<String>()
    /**
     * This single instance is added in setupListeners and removed in onDestroyView, so the removal
     * finds the same object that was registered.
     */
    private val registryListener = object : ListenerRegistry.Listener {}
    private val accountPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The account chooser returns the chosen account name under this key.
            val emailAddress = result.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            if (emailAddress != null){
                if (!addedEmails.contains(emailAddress)) {
                    addedEmails.add(emailAddress)
                }
                // setText fires afterTextChanged, and because the email is now in addedEmails the
                // button switches to the enabled Next style.
                binding.emailEt.setText(emailAddress)
            }
        }else{
            with(binding.emailEt){
                if (length() != 0) {
                    // The cursor goes after the last character.
                    setSelection(length())
                }
                // The field is made focusable before requestFocus so that it can take focus.
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                // The keyboard is shown 250 ms later through the view's handler, after the focus
                // request.
                postDelayed({
                    showKeyboard(this)
                },250)
            }
        }
    }


    /**
     * Asks the input method service to force the soft keyboard open and direct input to editText.
     */
    private fun showKeyboard(editText: AppCompatEditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        imm.showSoftInput(editText, 0)
    }

    /**
     * Returns the root of the lazily inflated binding, which is created once for each fragment
     * instance.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    /**
     * Removes the listener that setupListeners added when the view was created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ListenerRegistry.INSTANCE.removeListener(registryListener)
    }

    /**
     * Dispatches clicks from the four views that setupListeners wires to this fragment.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.settings_encrypt_fragment_email_clear_iv->{
                binding.emailEt.setText("")
            }
            R.id.settings_encrypt_fragment_email_choose->{
                pickAccount()
            }
            R.id.settings_encrypt_fragment_back_bt->{
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            R.id.settings_encrypt_fragment_next_bt->{
                //判断输入框邮箱格式是否正确
                val email = binding.emailEt.text.toString()
                // A failing address only reveals the error tip. The text watcher hides the tip
                // again on the next edit.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // The step is read back from the title and compared with the current string
                    // resources, so the title text must always be set from those same resources.
                    val state= binding.titleTv.text.toString()
                    when(state) {
                        //先申请邮箱，这是没有该邮箱
                        getString(R.string.fenvaro_encryption_email_apply)->{
                            lastEnteredEmail=binding.emailEt.text.toString()
                            if (addedEmails.contains(email)) {
                                saveEmail(email)
                            }else{
                                //文本改为发送验证按钮文本
                                binding.titleTv.setText(getString(R.string.fenvaro_encryption_email_send_verification))
                                //清空
                                binding.emailEt.setText("")
                                //按这灰色不可用状态
                                binding.applyBt.setText(getString(R.string.fenvaro_encryption_next))
                                // Clearing the field has already run the watcher, which left the
                                // button disabled. These lines then restyle it as Next while
                                // keeping it disabled.
                                binding.applyBt.setTextColor(Color.WHITE)
                                binding.applyBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.fenvaro_encryption_forget_next_bg))
                                binding.applyBt.isEnabled=false
                                binding.applyBt.alpha=0.6f
                            }
                        }

                        // The comparison is an exact, case-sensitive string match. In update mode
                        // the email is bound and the activity closes without calling saveEmail, so
                        // the unlock flags and the password stay as they were.
                        getString(R.string.fenvaro_encryption_email_send_verification)->{
                            //相等则触发发送
                            if (lastEnteredEmail ==binding.emailEt.text.toString()){
                                if (arguments?.getString("type")=="update"){
                                    AppLockSettings.setBindEmail(email)
                                    Toast.makeText(requireContext(), R.string.fenvaro_encryption_email_verification, Toast.LENGTH_SHORT).show()
                                    requireActivity().finish()
                                }else{
                                    saveEmail(email)
                                }
                            }else{//如果不相等，提示验证不匹配
                                Toast.makeText(requireContext(), R.string.fenvaro_encryption_email_error_not_match, Toast.LENGTH_SHORT).show()
                            }
                        }

                        // This is the starting step in update mode. A picked account is bound
                        // directly, while a typed one must be confirmed in the send-verification
                        // step.
                        getString(R.string.fenvaro_encryption_email_retype_email)->{
                            lastEnteredEmail=binding.emailEt.text.toString()
                            if (addedEmails.contains(email)) {
                                AppLockSettings.setBindEmail(email)
                                Toast.makeText(requireContext(), R.string.fenvaro_encryption_email_verification, Toast.LENGTH_SHORT).show()
                                requireActivity().finish()
                            }else{
                                //文本改为发送验证按钮文本
                                binding.titleTv.setText(getString(R.string.fenvaro_encryption_email_send_verification))
                                //清空
                                binding.emailEt.setText("")
                            }
                        }
                    }
                }else{//邮箱格式提示不正确
                    binding.errorEmailTipTv.visibility=View.VISIBLE
                }
            }
        }
    }

    private fun initViews() {
        //修改
        if (arguments?.getString("type")=="update"){
            // The back button is hidden in update mode, so leaving the flow relies on the system
            // back action or on finishing.
            binding.titleTv.text=getString(R.string.fenvaro_encryption_email_retype_email)
            binding.backBt.visibility=View.GONE
        }else{//添加
            //弹出邮箱账号选择对话框
            pickAccount()
        }

        center(binding.selectGmailEmailTv)
        // The button starts disabled until the text watcher sees non-empty input.
        binding.applyBt.isEnabled=false
        binding.applyBt.alpha=0.6f
    }

    private fun pickAccount() {
        // Limits the system chooser to the two listed account types. The result arrives in
        // accountPickerLauncher.
        val intent: Intent = AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google", "com.google.android.legacyimap"), null, null, null, null)
        accountPickerLauncher.launch(intent)
    }

    private fun setupListeners() {
        ListenerRegistry.INSTANCE.addListener(registryListener)
        binding.emailClearIv.setOnClickListener(this)
        binding.selectGmailEmailTv.setOnClickListener(this)
        binding.backBt.setOnClickListener(this)
        binding.applyBt.setOnClickListener(this)
        //监听邮箱输入框是否为空文本
        binding.emailEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  = Unit

            // Runs after every change, including programmatic setText calls. Empty text hides the
            // clear icon and disables the button. Non-empty text shows the Next style if an email
            // was already accepted or the text matches a picked account, otherwise the grey apply
            // style, and in either case enables the button.
            override fun afterTextChanged(s: Editable?) {
                if (binding.emailEt.length()==0){
                    //清空按钮不可见
                    binding.emailClearIv.visibility=View.GONE
                    //申请按钮灰色不可用状态
                    binding.applyBt.isEnabled=false
                    binding.applyBt.alpha=0.6f
                }else{
                    //清空按钮可见
                    binding.emailClearIv.visibility=View.VISIBLE
                    //已记录过输入的邮箱或邮箱已申请时，申请按钮显示已申请状态
                    if (lastEnteredEmail!=null){
                        binding.applyBt.text=getString(R.string.fenvaro_encryption_next)
                        binding.applyBt.setTextColor(Color.WHITE)
                        binding.applyBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.fenvaro_encryption_forget_next_bg))
                    }else if (addedEmails.contains(s.toString())){
                        binding.applyBt.text=getString(R.string.fenvaro_encryption_next)
                        binding.applyBt.setTextColor(Color.WHITE)
                        binding.applyBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.fenvaro_encryption_forget_next_bg))
                    } else{
                        //显示申请状态
                        binding.applyBt.text=getString(R.string.fenvaro_encryption_email_apply_button)
                        binding.applyBt.setTextColor(Color.BLACK)
                        binding.applyBt.setBackgroundColor("#D9D9D9".toColorInt())
                    }

                    //申请按钮可点击状态
                    binding.applyBt.isEnabled=true
                    binding.applyBt.alpha=1.0f
                }
                //输入时隐藏邮箱格式不正确的提示
                binding.errorEmailTipTv.visibility=View.GONE
            }

        })
    }

    /**
     * Runs in lifecycleScope in a fixed order: the email first, then the unlock mode, then the
     * stored password and the encryption flag, and navigation last. A password type other than
     * PATTERN or PIN finishes the activity after only the email has been stored.
     */
    private fun saveEmail(email:String) {
        lifecycleScope.launch {
            //保存邮箱
            AppLockSettings.setBindEmail(email)
            //根据密码类型设置解锁方式
            when (AppLockSettings.getPasswordType()) {
                Password.PATTERN -> {
                    // Pattern and PIN unlock are set as opposites, so only the mode that matches
                    // the password type stays on.
                    AppLockSettings.setPatternUnlock(true)
                    AppLockSettings.setPinUnlock(false)
                }

                Password.PIN -> {
                    AppLockSettings.setPinUnlock(true)
                    AppLockSettings.setPatternUnlock(false)
                }

                else -> {
                    requireActivity().finish()
                    return@launch
                }
            }
            // Copies the password held in the cache into permanent storage before encryption is
            // enabled.
            AppLockSettings.setStoredPassword(AppLockSettings.getPasswordCache())
            AppLockSettings.setNoteEncryptionEnabled(true)


            // add pops back to the password page, unless a caller waits for the set-up: a
            // register_callback extra equal to register_callback_other returns RESULT_OK. Any
            // other value of that extra leaves the activity open. Without the extra, encryption
            // settings open in its place.
            if (arguments?.getString("type")=="add" && !requireActivity().intent.hasExtra("register_callback")){
                // Passing false keeps the start fragment itself on the stack and pops only the
                // fragments above it.
                findNavController().popBackStack(R.id.encrypt_register_start_fragment,false)
            }else{
                if (requireActivity().intent.hasExtra("register_callback")) {
                    if (requireActivity().intent.getStringExtra("register_callback")=="register_callback_other") {
                        //告诉调用者所有流程已经完成
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                }else{
                    //打开加密设置界面
                    startActivity(Intent(requireContext(), EncryptionSettingsActivity::class.java))
                    requireActivity().finish()
                }
            }
        }
    }
}
