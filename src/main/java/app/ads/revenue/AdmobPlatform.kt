/*
 * Describes AdMob as one ad platform: a fixed id, SDK start through initAdsSdk, AdMob's AdActivity
 * as its ad activity, and one engine per slot. Slots 0 to 3 get engines of their own per platform
 * instance, while slot 4 returns the app-open engine held in the companion. Callers obtain a
 * platform as AdmobPlatform.create().create(), which builds it and registers its engines in one
 * step.
 */
package app.ads.revenue

import android.content.Context
import app.ads.appopen.AdmobAppOpenEngine
import app.ads.banner.AdmobBannerEngine
import app.ads.engine.IAdsEngine
import app.ads.engine.IAppOpenAdsEngine
import app.ads.interstitial.AdmobInterstitialEngine
import app.ads.nativead.AdmobNativeEngine
import app.ads.platform.AdsPlatform
import app.ads.platform.BaseAdsPlatform
import app.ads.rewarded.AdmobRewardedEngine
import app.ads.sdk.initAdsSdk
import com.google.android.gms.ads.AdActivity

/**
 * The constructor is private, so instances come only from EngineFactory.create, which registers
 * engines for slots 0 to 3.
 */
class AdmobPlatform private constructor() : BaseAdsPlatform() {
    override fun getId(): Int {
        return 4628
    }

    override fun initSdk(context: Context) {
        initAdsSdk(context)
    }

    override fun getEngine(type: Int): IAdsEngine? {
        return when (type) {
            // Slot 4 is served by the shared app-open engine
            4 -> appOpenEngine
            else -> super.getEngine(type)
        }
    }

    override fun getActivities(): List<Class<*>> {
        // Reports only AdMob's AdActivity, in place of the base class's empty list.
        return listOf(AdActivity::class.java)
    }

    /**
     * Slot 4 is not put in the map; it is served only through the getEngine override.
     */
    override fun registerEngines() {
        getEngines().run {
            put(0, AdmobBannerEngine.create().create())
            put(1, AdmobInterstitialEngine.create().create())
            put(2, AdmobRewardedEngine.create().create())
            put(3, AdmobNativeEngine.create().create())
        }
    }

    class EngineFactory {
        fun create(): AdsPlatform {
            // apply returns the platform after registerEngines has filled the map, so no caller
            // sees it empty.
            return AdmobPlatform().apply {
                registerEngines()
            }
        }
    }

    companion object {
        /**
         * Created once when the companion is first used and shared by every instance. The cast
         * throws if the engine is not an IAppOpenAdsEngine.
         */
        private val appOpenEngine = AdmobAppOpenEngine.create().create() as IAppOpenAdsEngine

        fun create(): EngineFactory {
            return EngineFactory()
        }
    }
}
