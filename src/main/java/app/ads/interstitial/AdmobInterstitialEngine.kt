package app.ads.interstitial

import app.ads.engine.IAdsEngine

/** AdMob's interstitial engine. The SDK never fills, so it has no ad to give. */
class AdmobInterstitialEngine private constructor() : IAdsEngine {
    class Factory {
        fun create(): IAdsEngine = AdmobInterstitialEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
