/*
 * Shows which of two unlock methods is turned on, as checked or unchecked icons, and sends taps to
 * the setup or change screens. onCreateView hands back the root of a binding that is inflated once
 * per fragment instance. onViewCreated reads AppLockSettings once to set the icons and the change
 * row's visibility, then attaches one shared click listener to all four rows. onClick picks the
 * branch by view id. The two lock rows and the change row read AppLockSettings inside a
 * lifecycleScope coroutine, then navigate with a "type" argument of "add" or "change".
 */
package com.fenvaro.notes.encryption.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import databinding.SettingsPasswordBinding
import kotlinx.coroutines.launch
import app.lock.AppLockSettings
import resources.R

class SettingsPasswordFragment : Fragment(), View.OnClickListener {

    /**
     * Uses the fragment's own layoutInflater with no parent, so nothing is attached until
     * onCreateView returns the root.
     */
    private val binding by lazy {
        SettingsPasswordBinding.inflate(layoutInflater)
    }

    /**
     * The inflater and container passed in are ignored, because the view already comes from the
     * lazy binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Icons reflect the settings only as they were when the view was created, because this is
        // the only place they are refreshed.
        updateMenuIcons()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.run {
            // All four rows share this fragment as their listener, and onClick tells them apart by
            // view id.
            firstPasswordItem.setOnClickListener(this@SettingsPasswordFragment)
            secondPasswordItem.setOnClickListener(this@SettingsPasswordFragment)
            changePasswordItem.setOnClickListener(this@SettingsPasswordFragment)
            verifyEmailItem.setOnClickListener(this@SettingsPasswordFragment)
        }
    }

    // The change menu is only shown once at least one password is set
    private fun updateMenuIcons() {
        binding.run {
            val settings = AppLockSettings
            // The first row's icon follows the pattern check and the second row's icon follows the
            // PIN check.
            changeMenuLayout.isVisible = settings.isPatternUnlockEnabled() || settings.isPinUnlockEnabled()
            firstPasswordIcon.setImageDrawable(
                if (settings.isPatternUnlockEnabled()) {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_checked)
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_unchecked)
                }
            )
            secondPasswordIcon.setImageDrawable(
                if (settings.isPinUnlockEnabled()) {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_checked)
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_unchecked)
                }
            )
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the tap is ignored.
        when (v?.id) {
            R.id.first_password_item -> {
                lifecycleScope.launch {
                    val settings = AppLockSettings
                    // When the pattern is already enabled, tapping this row does nothing, and
                    // changing it goes through the change row instead.
                    if (!settings.isPatternUnlockEnabled()) {
                        findNavController().navigate(
                            resId = R.id.first_password_setup,
                            args = bundleOf("type" to "add")
                        )
                    }
                }
            }

            R.id.second_password_item -> {
                lifecycleScope.launch {
                    val settings = AppLockSettings
                    if (!settings.isPinUnlockEnabled()) {
                        findNavController().navigate(
                            resId = R.id.second_password_setup,
                            args = bundleOf("type" to "add")
                        )
                    }
                }
            }

            R.id.change_password_item -> {
                lifecycleScope.launch {
                    val settings = AppLockSettings
                    when {
                        // When both checks are true, the pattern wins and only
                        // first_password_setup opens. When neither is true, nothing happens.
                        settings.isPatternUnlockEnabled() -> findNavController().navigate(
                            resId = R.id.first_password_setup,
                            args = bundleOf("type" to "change")
                        )

                        settings.isPinUnlockEnabled() -> findNavController().navigate(
                            resId = R.id.second_password_setup,
                            args = bundleOf("type" to "change")
                        )
                    }
                }
            }

            // Opens an activity directly instead of going through the navigation graph.
            R.id.verify_email_item -> SendVerifyEmailActivity.start(requireContext())
        }
    }
}
