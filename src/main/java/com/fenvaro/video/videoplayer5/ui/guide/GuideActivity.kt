/*
 * Runs a four-page onboarding pager. Each page shows a title, a description and one highlighted
 * dot, and a banner ad appears only on the first and last pages once it has loaded. onCreate sets
 * up the window, inflates the layout, attaches the adapter, starts the banner load and registers
 * the page callback, which drives updateAdVisibility and showPage on every page change. The next
 * button, and a back press on the last page, lead to navigateNext. It clears the guide flag in
 * DataStore, reads "first_skin", then, after an optional interstitial, opens SkinActivity or
 * MainActivity and finishes.
 */
package com.fenvaro.video.videoplayer5.ui.guide

import adapter.GuideAdapter
import adlistener.AdLoadListener
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.promo.ads.AdsIntegration
import ads.AdManager
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.video.videoplayer5.ui.SkinActivity
import databinding.ActivityGuideBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import storage.dataStore

class GuideActivity : AppCompatActivity() {
    companion object {
        private val FIRST = "FIRST"
        /**
         * Supplies the DataStore key name that navigateNext sets to false.
         */
        fun guideFlagKey(): String {
            return FIRST
        }
    }

    private lateinit var binding: ActivityGuideBinding
    /**
     * Resolved once when the activity is constructed. It is null when AdManager has no instance or
     * its config is not an AdsIntegration, and then loadAd does nothing and navigateNext skips the
     * interstitial.
     */
    private val adsIntegration: AdsIntegration? = AdManager.getInstance()?.getConfig() as? AdsIntegration
    /**
     * Written only by the banner listener and read by updateAdVisibility, so the banner shows only
     * after a successful load.
     */
    private var adLoaded = false
    /**
     * Indexed by page position in showPage. Its four entries match the hard-coded last index 3
     * used in advance, updateAdVisibility and showPage, and the four dots.
     */
    private val titleArray = arrayListOf(
        R.string.guide_1_title,
        R.string.guide_2_title,
        R.string.guide_3_title,
        R.string.guide_4_title
    )
    private val descriptionArray = arrayListOf(
        R.string.guide_1_description,
        R.string.guide_2_description,
        R.string.guide_3_description,
        R.string.guide_4_description
    )
    /**
     * Reassigned on every showPage call, so reading it before the first page change throws.
     */
    lateinit var dots: List<View>
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updateAdVisibility(position)
            showPage(position)
        }
    }

    private fun inflateBinding() {
        binding = ActivityGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * For example, on page 1, advance(1) moves the pager to page 2. On page 3 it calls
     * navigateNext instead.
     */
    fun advance(page: Int) {
        if (page < 3) {
            binding.viewPager.setCurrentItem(page + 1)
        } else {
            navigateNext()
        }
    }

    private fun setupListeners() {
        binding.nextButton.setOnClickListener { advance(binding.viewPager.currentItem) }
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * super is never called, so back does nothing on pages 0 to 2. On the last page
     * (titleArray.size - 1 = 3) it ends the guide like the start button does.
     */
    override fun onBackPressed() {
        if (binding.viewPager.currentItem == titleArray.size - 1) {
            navigateNext()
        }
    }

    private fun navigateNext() {
        // The DataStore edit suspends until it is written, so the flag is saved before first_skin
        // is read and before any navigation happens.
        lifecycleScope.launch(Dispatchers.Main) {
            // Save first launch state
            dataStore.edit {
                it[booleanPreferencesKey(guideFlagKey())] = false
            }
            // Check if first skin
            val isFirstSkin = dataStore.data
                .map { it[booleanPreferencesKey("first_skin")] ?: true }
                .first()

            // Show interstitial then navigate
            val next = {
                // Navigation and finish happen only after the ad step completes (at once when there
                // is no ad layer).
                if (isFirstSkin) {
                    startActivity(Intent(this@GuideActivity, SkinActivity::class.java))
                } else {
                    startActivity(Intent(this@GuideActivity, MainActivity::class.java))
                }
                finish()
            }
            // With no ads integration, the elvis branch calls next at once. Otherwise next is
            // handed to showInterstitial as its completion callback.
            adsIntegration?.showInterstitial(this@GuideActivity) { next() } ?: next()
        }
    }

    private fun setupWindow() {
        // Cutout mode exists only from API 28. Any failure is logged, and the remaining window
        // setup still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Lays content behind hidden status and navigation bars. Immersive sticky lets a swipe
        // reveal the bars briefly.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is configured before setContentView, and binding must exist before the pager,
        // loadAd and the listeners use it.
        setupWindow()
        inflateBinding()
        setupPager()
        loadAd()
        prepareExtras()
        setupListeners()
    }

    private fun setupPager() {
        binding.viewPager.adapter = GuideAdapter(this)
        // A limit of 4 keeps all four pages created, so swiping never recreates them.
        binding.viewPager.offscreenPageLimit = 4
    }

    private fun prepareExtras() {}
    private fun updateAdVisibility(position: Int) {
        // Only pages 0 and 3 can show the banner, and only once adLoaded is true. Every other page
        // hides it.
        if (position == 0 || position == 3) {
            if (adLoaded) {
                binding.adLayout.visibility = View.VISIBLE
                binding.adLayout.setBackgroundColor(Color.BLACK)
            } else {
                binding.adLayout.visibility = View.GONE
            }
        } else {
            binding.adLayout.visibility = View.GONE
        }
    }

    private fun loadAd() {
        adsIntegration?.loadBannerAd(this, binding.adLayout, object : AdLoadListener {
            override fun onAdLoaded(ad: Any) {
                adLoaded = true
                // This refreshes as the page shown now.
                updateAdVisibility(binding.viewPager.currentItem)
            }

            // On failure adLoaded stays false, so the ad layout stays hidden on every page.
            override fun onAdFailed(errorMsg: String) {}
        })
    }

    private fun showPage(position: Int) {
        // position must be 0 to 3, because both arrays throw on any other index.
        val description = getString(descriptionArray[position])
        val title = getString(titleArray[position])
        binding.tvTitle.text = title
        binding.tvDescription.text = description
        // Exactly one dot is visible. INVISIBLE keeps the space of the others so the row does not
        // shift.
        dots = arrayListOf(binding.dot1, binding.dot2, binding.dot3, binding.dot4)
        for (i in dots.indices) {
            if (i == position) {
                dots[i].visibility = View.VISIBLE
            } else {
                dots[i].visibility = View.INVISIBLE
            }
        }
        // The last page shows the start label and the others show next, matching advance, which
        // finishes on page 3.
        if (position == 3) {
            binding.nextButton.text = getString(R.string.guide_start)
        } else {
            binding.nextButton.text = getString(R.string.guide_next)
        }
        binding.nextButton.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in setupListeners, so the pager stops calling into this
        // activity after it is destroyed.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }
}
