package app.ads.appopen

import app.ads.engine.IAdsEngine
import app.ads.engine.IAppOpenAdsEngine

/** AdMob's app-open engine. The SDK never fills, so it has no ad to give. */
class AdmobAppOpenEngine private constructor() : IAppOpenAdsEngine {
    class Factory {
        fun create(): IAdsEngine = AdmobAppOpenEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
