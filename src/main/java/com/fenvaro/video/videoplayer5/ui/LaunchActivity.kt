/*
 * Chooses the first screen after the splash: it blocks to read the guide and first_skin flags,
 * then picks GuideActivity, SkinActivity or MainActivity.
 */
package com.fenvaro.video.videoplayer5.ui

import settings.DataProvider
import com.fenvaro.video.videoplayer5.ui.guide.GuideActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenvaro.android.xmlparser.PrivacyActivity
import splash.BaseSplashActivity

class LaunchActivity : BaseSplashActivity() {
    override fun getNextActivityClass(): Class<*> {
        // Both flags are read synchronously before choosing the first screen
        val firstSkin = runBlocking(Dispatchers.IO) {
            // first() returns the current snapshot and stops collecting, so runBlocking does not
            // hang.
            FirstSkinFlowMapper(DataProvider.of(this@LaunchActivity).data).first()
        }
        val showGuide = runBlocking(Dispatchers.IO) {
            GuideFlagMapper(DataProvider.of(this@LaunchActivity).data).first()
        }
        // Guide flag wins; with neither flag stored both read true, so GuideActivity opens.
        return if (showGuide) {
            GuideActivity::class.java
        } else {
            if (firstSkin) SkinActivity::class.java else MainActivity::class.java
        }
    }

    override fun showPrivacyPolicy() {
        PrivacyActivity.start(this, "https://privacy.example/policy")
    }
}
