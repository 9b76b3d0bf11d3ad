/*
 * Lock screen that asks the view model to show a biometric prompt on creation. Once the window has
 * held focus for 250 ms, it also shows one fallback unlock fragment chosen from the lock settings.
 * Fragments report back through fragment results, either a success that unlocks or a request to
 * switch method, and a biometric success unlocks directly. Every unlock ends in exitLockScreen,
 * which finishes with a custom animation and first shows an interstitial when the launcher opened
 * the screen. currentFragmentTag, lockFragmentShown and windowFocused are shared between the
 * focus, switch and lifecycle callbacks.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import ads.AdManager
import app.encryption.ui.PasscodeFragment
import app.encryption.ui.PasswordTipFragment
import app.encryption.ui.PatternUnlockFragment
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.model.Password
import databinding.ActivityAppLockBinding
import encryption.R
import fragments.add
import fragments.hide
import fragments.removeByTags
import fragments.show
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import services.ServiceLocator
import skin.ThemeConfig
import resource.ResourceUtil
import viewmodel.AppLockViewModel

class AppLockActivity : AppCompatActivity() {

    private val viewModel: AppLockViewModel by viewModels()

    private val binding by lazy { ActivityAppLockBinding.inflate(layoutInflater) }

    /**
     * Each instance is used only when showFragment finds no fragment under its tag, so it is built
     * on first need and then reused.
     */
    private val patternFragment by lazy {
        PatternUnlockFragment()
    }

    private val pinFragment by lazy {
        PasscodeFragment()
    }

    private val fingerprintFragment by lazy {
        PasswordTipFragment()
    }

    /**
     * Tag of the visible unlock fragment. It stays empty until the first switch, which
     * switchFragment treats as nothing to hide.
     */
    private var currentFragmentTag = ""

    /**
     * Set once the fallback fragment is chosen, so later focus gains keep it; cleared in
     * onDestroy.
     */
    private var lockFragmentShown = false

    /**
     * Read by the delayed check in onWindowFocusChanged. onPause clears it, so a check that
     * started before pausing does nothing.
     */
    private var windowFocused = false

    private val authCallback = object :
        androidx.biometric.BiometricPrompt.AuthenticationCallback() {
        // Errors and failed attempts are only logged; the lock screen stays open and the fallback
        // fragment remains usable.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            Log.d("Devlog", "AppLockActivity: onAuthenticationError: errorCode -> $errorCode, errString -> $errString")
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            Log.d("Devlog", "AppLockActivity: onAuthenticationFailed.....")
        }

        override fun onAuthenticationSucceeded(result: androidx.biometric.BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            exitLockScreen()
        }
    }

    /**
     * setContentView must come before applySystemBars, which looks up R.id.main in the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        applySystemBars()
        loadBannerAd()
        showAuthPrompt()
        registerCallbacks()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ServiceLocator.instance.get(AdManager::class.java)?.let {
            it.onConfigurationChanged(this, newConfig)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowFocused = hasFocus
        // The 250 ms wait followed by a recheck of windowFocused means a focus gain that is lost
        // again within that time shows nothing. The three unlock tags are cleared before a
        // fragment is chosen, and lockFragmentShown stops any later focus gain from repeating
        // this.
        lifecycleScope.launch {
            delay(250)
            if (windowFocused && !lockFragmentShown) {
                supportFragmentManager.removeByTags(
                    "fragment_tag_fingerprint", "fragment_tag_pattern", "fragment_tag_pin"
                )
                selectAuthFragment()
                lockFragmentShown = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        windowFocused = false
    }

    override fun onDestroy() {
        super.onDestroy()
        lockFragmentShown = false
        windowFocused = false
        ServiceLocator.instance.get(AdManager::class.java)?.let {
            it.destroyBanner(this, binding.adBottomLayout)
        }
    }

    /**
     * Pads the root by the system bar insets, because edge-to-edge lets content draw under the
     * bars, then colors both bars. Theme "default" asks for dark icons on light bars and "night"
     * clears those light flags; any other theme value leaves the icon appearance as it is.
     */
    private fun applySystemBars() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        window.statusBarColor = ResourceUtil.getColor(this, R.color.app_lock_bar_color)
        window.navigationBarColor = ResourceUtil.getColor(this, R.color.app_lock_bar_color)
        val themeMode = ThemeConfig.getInstance().theme
        if (themeMode == "default") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.let { controller ->
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                }
            } else {
                // Assigns the whole flag set, replacing any visibility flags already on the decor
                // view.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        } else if (themeMode == "night") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.let { controller ->
                    controller.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                }
            } else {
                // Clears only the light status bit and keeps the other flags; the light navigation
                // bit is cleared only from API 26.
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }

    private fun showAuthPrompt() {
        viewModel.showBiometricPrompt(
            this,
            callback = authCallback,
            title = getString(R.string.unlock_title)
        )
    }

    private fun registerCallbacks(){
        // Back only leaves the lock screen when it was opened from the launcher.
        onBackPressedDispatcher.addCallback {
            // From any other source the callback still consumes the press, so back does nothing
            // there.
            if (intent.getStringExtra("open_source") == "open_source_launcher") {
                finish()
            }
        }
        supportFragmentManager.setFragmentResultListener(
            "Authentication",
            this
        ) { _, bundle ->
            val result = bundle.getString("result")
            // Any other result value, or a missing one, leaves the screen locked.
            if (result == "success") exitLockScreen()
        }
        supportFragmentManager.setFragmentResultListener(
            "changeEncryption",
            this
        ) { _, bundle ->
            val use = bundle.getString("use") ?: return@setFragmentResultListener
            // "use" is either "fingerprint" or a Password constant name. A missing value is
            // ignored, while a string that matches no constant makes valueOf throw
            // IllegalArgumentException.
            if (use == "fingerprint") {
                switchFragment("fragment_tag_fingerprint")
            } else {
                when (Password.valueOf(use)) {
                    Password.PATTERN -> {
                        switchFragment("fragment_tag_pattern")
                    }
                    Password.PIN -> {
                        switchFragment("fragment_tag_pin")
                    }
                }
            }
        }
    }

    private fun loadBannerAd(){
        ServiceLocator.instance.get(AdManager::class.java)?.let {
            it.loadBanner(this, binding.adBottomLayout, binding.adBottomEmptyLayout)
        }
    }

    /**
     * Priority is fingerprint, then pattern, then PIN. If none is enabled, nothing is shown and
     * currentFragmentTag stays as it was.
     */
    fun selectAuthFragment() {
        AppLockSettings.let {
            if (it.isFingerprintUnlockEnabled()) {
                switchFragment("fragment_tag_fingerprint")
            } else if (it.isPatternUnlockEnabled()) {
                switchFragment("fragment_tag_pattern")
            } else if (it.isPinUnlockEnabled()) {
                switchFragment("fragment_tag_pin")
            }
        }
    }

    /**
     * The old fragment is hidden rather than removed, so it keeps its state and can be shown again
     * by tag later. For example, with PIN shown, switching to pattern hides the PIN fragment, adds
     * or shows the pattern one and sets currentFragmentTag to the pattern tag.
     */
    private fun switchFragment(tag: String) {
        if (tag == currentFragmentTag) return
        if (currentFragmentTag.isNotEmpty()) {
            supportFragmentManager.findFragmentByTag(currentFragmentTag)?.let {
                supportFragmentManager.hide(it)
            }
        }
        showFragment(tag)
    }

    private fun showFragment(tag: String) {
        supportFragmentManager.findFragmentByTag(tag)?.let {
            supportFragmentManager.show(it)
        } ?: run {
            // Any tag other than the pattern and PIN tags maps to the fingerprint tip fragment.
            val fragment =
                if (tag == "fragment_tag_pattern") patternFragment
                else if (tag == "fragment_tag_pin") pinFragment
                else fingerprintFragment
            supportFragmentManager.add(R.id.fragment_container, fragment, tag)
        }
        currentFragmentTag = tag
    }

    private fun exitLockScreen() {
        // Only a launcher source shows an interstitial; any other source just closes the screen.
        when (intent.getStringExtra("open_source")) {
            "open_source_launcher" -> {
                // The interstitial is requested with this activity before finish is called.
                ServiceLocator.instance.get(AdManager::class.java)?.let {
                    it.showInterstitial(this)
                }
                finish()
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit)
            }

            else -> {
                finish()
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit)
            }
        }
    }

    companion object {

        /**
         * Marks the source as "open_source_other", so back is consumed without closing the screen
         * and unlocking skips the interstitial.
         */
        fun start(context: Context) {
            Intent(
                context,
                AppLockActivity::class.java
            ).apply {
                putExtra("open_source", "open_source_other")
                context.startActivity(this)
            }
        }
    }
}
