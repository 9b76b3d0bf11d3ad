/*
 * Hosts a navigation flow with register and password destinations in a NavHostFragment, under a
 * custom title bar and above a bottom banner ad. System back and the on-screen back button both go
 * through the back dispatcher. The dispatcher navigates up inside the graph and finishes the
 * activity once navigateUp has nowhere to go. The title follows the current destination through
 * the overridden setTitle.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import ads.AdManager
import databinding.ActivityEncryptionRegisterBinding
import encryption.R
import services.ServiceLocator
import skin.ThemeConfig
import resource.ResourceUtil
class EncryptionRegisterActivity : AppCompatActivity(), View.OnClickListener {

    private val binding by lazy { ActivityEncryptionRegisterBinding.inflate(layoutInflater) }

    /**
     * setContentView must come first, because applySystemBars looks up R.id.main and
     * registerListeners reaches the NavHostFragment through the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        applySystemBars()
        loadBannerAd()
        registerListeners()
    }

    /**
     * Forwards the new configuration to the ad manager, if the service locator has one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ServiceLocator.instance.get(AdManager::class.java)?.let {
            it.onConfigurationChanged(this, newConfig)
        }
    }

    /**
     * Releases the banner loaded in onCreate; nothing happens when no ad manager is registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceLocator.instance.get(AdManager::class.java)?.let {
            it.destroyBanner(this, binding.adBottomLayout)
        }
    }

    /**
     * Uses the same inset padding and bar handling as the lock screen, with register_bar_color.
     * "default" asks for dark bar icons, "night" clears the light flags, and other themes leave
     * the icon appearance unchanged.
     */
    private fun applySystemBars(){
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        window.statusBarColor = ResourceUtil.getColor(this, R.color.register_bar_color)
        window.navigationBarColor = ResourceUtil.getColor(this, R.color.register_bar_color)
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
                // Below API 30 this replaces the whole flag set rather than adding to it.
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
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }

    private fun registerListeners(){
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // navigateUp returns false on the graph's start destination, so back there
                // finishes the activity; from a deeper destination it goes up within the graph.
                override fun handleOnBackPressed() {
                    if (!navController.navigateUp()) {
                        finish()
                    }
                }
            }
        )

        // The activity itself is the click listener, and onClick filters by view id.
        binding.btnBack.setOnClickListener(this)

        // Only these two destinations set a title; any other keeps the title that was shown
        // before.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when(destination.id) {
                R.id.register_fragment -> setTitle(R.string.register_title)
                R.id.password_fragment -> setTitle(R.string.password_title)
            }
        }
    }

    private fun loadBannerAd(){
        ServiceLocator.instance.get(AdManager::class.java)?.let {
            it.loadBanner(this, binding.adBottomLayout, binding.adBottomEmptyLayout)
        }
    }

    /**
     * Activity.setTitle(Int) resolves the string and calls this overload, so the R.string titles
     * set by the destination listener also reach tvTitle.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        binding.tvTitle.text = title
    }

    /**
     * Looked up on each access, so it needs the layout inflated first. The cast throws if
     * nav_host_fragment is missing or is not a NavHostFragment.
     */
    private val navController: NavController
        get() {
            val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            return navHostFragment.navController
        }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_back) {
            // Going through the dispatcher makes the button behave exactly like system back,
            // including the navigate-up-or-finish callback.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object
}
