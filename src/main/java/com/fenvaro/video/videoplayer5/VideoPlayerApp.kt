package com.fenvaro.video.videoplayer5

import android.app.Application

/** The app's Application: sets up what each part registers at start. */
class VideoPlayerApp : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
