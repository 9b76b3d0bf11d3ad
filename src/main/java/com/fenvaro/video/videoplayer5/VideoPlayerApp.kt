/*
 * Runs once when the process starts, before any screen opens. It turns on skin support, ad revenue
 * collection and network watching, registers an AdManager under its class in the service locator,
 * installs the shared activity lifecycle callbacks and creates the one AdsIntegration.
 */
package com.fenvaro.video.videoplayer5

import ads.AdManager
import android.app.Application
import app.ads.revenue.AdValueCollector
import app.promo.ads.AdsIntegration
import net.fenvaro.android.collect.lifecycleCallbacks
import network.NetworkUtils
import services.ServiceLocator
import skin.support.SkinCompatManager

/** The app's Application: sets up what each part registers at start. */
class VideoPlayerApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Skins: restores the one chosen last and reskins open screens on a change.
        SkinCompatManager.withoutActivity(this)
        AdValueCollector.init(this)
        // The lock screens find the ad layer here.
        ServiceLocator.instance.register(AdManager::class.java, AdManager())
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // Network changes reach the screens that follow them (the cast search) on the bus.
        NetworkUtils.watch(this)
        // The ad layer the screens reach through AdManager; it also opens the player.
        val adView = AdsIntegration()
        // The provider hands back this same AdsIntegration every time, and it is set before that
        // object's own start-up runs.
        AdManager.setProvider { adView }
        adView.onApplicationCreate(this)
    }
}
