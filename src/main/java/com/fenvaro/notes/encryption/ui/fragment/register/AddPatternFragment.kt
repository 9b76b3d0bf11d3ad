/*
 * Drives a pattern-lock screen whose mode comes from the "type" argument: setting a pattern ("add"
 * or another type), changing one after the current pattern is drawn ("change"), or other flows
 * such as "reset". Drawn patterns reach onComplete as point lists. There they are turned into
 * strings and either checked against the stored pattern or gathered as a first draw and a
 * confirming draw. A confirmed pattern is written to the settings' password cache. The next button
 * then copies that cache into the stored password, leads to the e-mail page, or sends a fragment
 * result. isChanging and firstPattern carry the current step between callbacks, and
 * resetPatternState, run on every resume, returns firstPattern and the views to a fresh drawing
 * step.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.tools.patternlocker.model.LockerPoint
import com.fenvaro.tools.patternlocker.PatternLockerListener
import com.fenvaro.tools.patternlocker.PatternStringUtils
import com.fenvaro.notes.encryption.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import databinding.AddPatternBinding
import extensions.shake
import app.lock.AppLockSettings

class AddPatternFragment : Fragment(), View.OnClickListener {

    /**
     * A new binding is inflated for each view, so a view coming back (from the e-mail page) does
     * not get a second pattern listener.
     */
    private lateinit var binding: AddPatternBinding
    /**
     * String form of the first draw in the set flow. While it is empty, onComplete stores the next
     * pattern and the tip asks for a first draw; once it is set, the next pattern is compared with
     * it. resetPatternState empties it again.
     */
    private var firstPattern: String = ""
    /**
     * Job of the latest error display started by showPatternError, kept so onCleared can cancel
     * it.
     */
    private var pendingJob: Job? = null
    /**
     * Stays true until the current pattern is drawn correctly. onComplete then clears it, so later
     * draws go through the two-step set flow. showPatternError reads it to pick which text shows
     * the error.
     */
    private var isChanging = false // 标识当前是否为 change 流程
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment adds the returned root to the container
        // itself.
        binding = AddPatternBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 从 Bundle 中读取参数
        val type = arguments?.getString("type")

        // 根据参数设置界面内容
        if (type == "add") {
            isChanging = false
            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_set_title)
            binding.setPasswordTipDescTv.visibility = View.VISIBLE
            binding.nextBt.text = getString(R.string.pattern_done)
            binding.nextBt.setTextColor(Color.WHITE)
            // Only the add flow styles the next button here. The change flow gets the same style
            // from resetPatternState once the current pattern is confirmed.
            binding.nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pattern_accent))
        } else if (type == "change")  {
            isChanging = true
            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_enter_current_title)
            // INVISIBLE rather than GONE keeps the description's space in the layout, so the
            // screen does not shift when it appears later.
            binding.setPasswordTipDescTv.visibility = View.INVISIBLE
        } else {
            isChanging = false
            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_set_title)
            binding.setPasswordTipDescTv.visibility = View.VISIBLE
        }

        // Both buttons share onClick, which tells them apart by view id.
        binding.redrawBt.setOnClickListener(this)
        binding.nextBt.setOnClickListener(this)

        // 添加手势监听逻辑
        binding.patternLockerView.addPatternLockerListener(object : PatternLockerListener {
            override fun onStart() {
            }

            override fun onProgress(progressPattern: List<LockerPoint>) {
            }

            override fun onComplete(pattern: List<LockerPoint>) {
                Log.d("PatternLock", "onComplete: pattern size -> ${pattern.size}")
                // 点数小于4，需要重新绘制
                if (pattern.size < 4) {
                    showPatternError()
                    return
                }
                val patternLockerView = binding.patternLockerView
                // All comparisons and storage below work on this string form, not on the point
                // list.
                val patternToString = PatternStringUtils.toPatternString(patternLockerView, pattern)
                Log.d("PatternLock", "onComplete: pattern converted")
                // 处理 change 流程：输入当前密码
                if (isChanging) {
                    val currentPattern = AppLockSettings.getStoredPassword() // 获取当前保存的密码
                    // Plain string equality with the stored value; any mismatch goes to the error
                    // display and keeps isChanging true.
                    if (currentPattern == patternToString) {
                        // 输入正确，进入重置密码流程
                        isChanging = false
                        // This runs after isChanging is cleared, so resetPatternState takes its
                        // change branch and shows the new-pattern title and the styled next
                        // button.
                        resetPatternState()
                    } else {
                        // 输入错误，显示错误信息
                        showPatternError()
                    }
                } else {
                    // 处理设置新密码流程
                    if (firstPattern.isEmpty()) {
                        // 第一次绘制，保存手势
                        firstPattern = patternToString
                        // The view stays disabled during the 300 ms pause, so no new draw can
                        // start before the first one is wiped off.
                        binding.patternLockerView.isEnabled = false
                        lifecycleScope.launch {
                            delay(300)
                            binding.patternLockerView.clearPattern()
                            // 更新提示文本
                            binding.setPasswordTipDescTv.text = getString(R.string.pattern_draw_again_tip)
                            binding.patternLockerView.isEnabled = true
                            binding.redrawBt.visibility = View.VISIBLE
                            // The next button is shown but dimmed and disabled until the second
                            // draw matches.
                            binding.nextBt.isEnabled = false
                            binding.nextBt.alpha = 0.6f
                            binding.nextBt.visibility = View.VISIBLE
                        }
                    } else {
                        // 第二次绘制，验证手势
                        if (patternToString == firstPattern) {
                            // Disabling the view keeps the confirmed pattern on screen until
                            // redraw or next is pressed.
                            binding.patternLockerView.isEnabled = false
                            // 密码一致，显示绘制成功
                            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_set_title)
                            binding.setPasswordTipDescTv.text = getString(R.string.pattern_confirmed_tip)
                            // 更新点颜色
                            binding.patternLockerView.updateDotSelectedStateColor(ContextCompat.getColor(requireContext(), R.color.pattern_accent))
                            binding.nextBt.alpha = 1.0f
                            binding.nextBt.isEnabled = true

                            lifecycleScope.launch {
                                // Only the cache is written here; the stored password is filled
                                // from this cache when next is pressed.
                                AppLockSettings.setPasswordCache(patternToString)
                            }

                        } else {
                            // 密码不一致，显示错误信息
                            showPatternError()
                        }
                    }
                }
            }

            override fun onCleared() {
                // An error display still waiting is cancelled, so its delayed reset does not run
                // after this clear.
                pendingJob?.cancel()
                binding.patternLockerView.updateDotSelectedStateColor(Color.parseColor("#4589D0"))
                // The tip follows firstPattern: the first-draw tip while it is empty, the
                // draw-again tip once a first draw is held.
                binding.setPasswordTipDescTv.text =
                    getString(if (firstPattern.isEmpty()) R.string.pattern_draw_tip else R.string.pattern_draw_again_tip)
            }
        })
    }
    /**
     * Shows red dots and the error text for 1500 ms, then clears the drawing. In the change flow
     * the title carries the message and shakes; otherwise the description does. firstPattern is
     * kept, so a failed second draw in the set flow asks only for the second draw again.
     */
    private fun showPatternError() {
        pendingJob = lifecycleScope.launch {
            binding.patternLockerView.updateDotSelectedStateColor(Color.RED)
            if (isChanging) {
                // 输入当前密码错误时，显示错误信息
                binding.setPasswordTipTitleTv.text = getString(R.string.pattern_error_tip)
                binding.setPasswordTipTitleTv.shake()
            } else {
                binding.setPasswordTipDescTv.text = getString(R.string.pattern_error_tip)
            }
            delay(1500)
            // Only the title needs restoring here; resetPatternView resets the description.
            if (isChanging) {
                binding.setPasswordTipTitleTv.text = getString(R.string.pattern_enter_current_title)
            }
            resetPatternView()
        }
    }
    /**
     * Clears only the drawn points and the tip; firstPattern and the buttons stay as they are.
     */
    private fun resetPatternView() {
        binding.setPasswordTipDescTv.text = getString(if (firstPattern.isEmpty()) R.string.pattern_draw_tip else R.string.pattern_draw_again_tip)
        binding.patternLockerView.clearPattern()
    }
    /**
     * Called from onResume, from the redraw button and after a correct current pattern. The title
     * branch checks isChanging first and then the type argument, so "change" shows the new-pattern
     * title only after the current pattern has been confirmed.
     */
    fun resetPatternState() {
        // 恢复初始界面
        val type = arguments?.getString("type")

        if (isChanging) {
            // The current pattern is still to be drawn.
            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_enter_current_title)
        } else if (type == "change") {
            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_set_new_title)
            binding.setPasswordTipDescTv.visibility = View.VISIBLE
            binding.nextBt.text = getString(R.string.pattern_done)
            binding.nextBt.setTextColor(Color.WHITE)
            binding.nextBt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pattern_accent))
        }  else {
            binding.setPasswordTipTitleTv.text = getString(R.string.pattern_set_title)
            binding.setPasswordTipDescTv.visibility = View.VISIBLE
        }
        // firstPattern is cleared before resetPatternView, so the tip switches back to the
        // first-draw text.
        firstPattern = ""
        resetPatternView() // 重置手势
        // Both buttons are hidden, so next can only be pressed again after a new first draw.
        binding.redrawBt.visibility = View.INVISIBLE
        binding.nextBt.visibility = View.INVISIBLE
        binding.patternLockerView.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including a return from the e-mail page, starts the drawing over;
        // isChanging is left as it is.
        resetPatternState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.redrawBt -> resetPatternState()
            R.id.nextBt -> {
                val type = arguments?.getString("type")
                when (type) {
                    "add", "change" -> {
                        // With no bound e-mail, only the pattern type is saved now and the user
                        // moves to the e-mail page. The stored password is not written in this
                        // branch.
                        if (AppLockSettings.getBindEmail() == null) {
                            lifecycleScope.launch {
                                AppLockSettings.setPasswordType(Password.PATTERN)
                            }
                            // email为空，跳转到设置邮箱页面
                            findNavController().navigate(R.id.action_navigation_add_pattern_to_navigation_set_email, bundleOf("type" to "add"))
                        } else {
                            // These writes run in a coroutine while popBackStack runs straight
                            // away, so the screen closes without waiting for them.
                            lifecycleScope.launch {
                                AppLockSettings.setPasswordType(Password.PATTERN)
                                AppLockSettings.setPatternUnlock(true)
                                AppLockSettings.setPinUnlock(false)
                                // The stored password is taken from the cache filled when the
                                // second draw matched.
                                AppLockSettings.setStoredPassword(AppLockSettings.getPasswordCache())
                            }
                            // email不为空，直接完成密码的添加
                            findNavController().popBackStack(R.id.navigation_setting, false)
                        }
                    }

                    "reset" -> {
                        lifecycleScope.launch {
                            AppLockSettings.setPasswordType(Password.PATTERN)
                            AppLockSettings.setPatternUnlock(true)
                            AppLockSettings.setPinUnlock(false)
                            AppLockSettings.setStoredPassword(AppLockSettings.getPasswordCache())
                        }
                        // Instead of navigating, the reset flow sends an empty result under
                        // "requestKey" to listeners on the parent fragment manager.
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf())
                    }
                    else -> {
                        // Other types save only the pattern type before sending the same empty
                        // result.
                        lifecycleScope.launch {
                            AppLockSettings.setPasswordType(Password.PATTERN)
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf())
                    }
                }
            }
        }
    }

}
