package app.ads.rewarded

import app.ads.engine.IAdsEngine

/** AdMob's rewarded engine. The SDK never fills, so it has no ad to give. */
class AdmobRewardedEngine private constructor() : IAdsEngine {
    class Factory {
        fun create(): IAdsEngine = AdmobRewardedEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
