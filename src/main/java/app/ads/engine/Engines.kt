package app.ads.engine

/** Serves one ad slot of an ad platform (banner, interstitial, rewarded, native or app-open). */
interface IAdsEngine

/** The engine of the app-open slot. */
interface IAppOpenAdsEngine : IAdsEngine
