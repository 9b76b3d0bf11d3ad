package app.ads.banner

import app.ads.engine.IAdsEngine

/** AdMob's banner engine. The SDK never fills, so it has no ad to give. */
class AdmobBannerEngine private constructor() : IAdsEngine {
    class Factory {
        fun create(): IAdsEngine = AdmobBannerEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
