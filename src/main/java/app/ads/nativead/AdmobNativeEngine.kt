package app.ads.nativead

import app.ads.engine.IAdsEngine

/** AdMob's native engine. The SDK never fills, so it has no ad to give. */
class AdmobNativeEngine private constructor() : IAdsEngine {
    class Factory {
        fun create(): IAdsEngine = AdmobNativeEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
