package com.fenvaro.video.videoplayer5

import android.app.Application
import app.ads.revenue.AdValueCollector
import net.fenvaro.android.collect.lifecycleCallbacks

/** The app's Application: sets up what each part registers at start. */
class VideoPlayerApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AdValueCollector.init(this)
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
