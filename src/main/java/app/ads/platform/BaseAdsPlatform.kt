/*
 * Models an ad network as a slot-to-engine map that subclasses fill in registerEngines. getEngine
 * reads that map and returns null for an empty slot, and the platform reports no ad activities by
 * default.
 */
package app.ads.platform

import android.content.Context
import app.ads.engine.IAdsEngine

/** An ad network: its id, the start of its SDK, the activities it shows ads in, its engines. */
interface AdsPlatform {
    fun getId(): Int
    fun initSdk(context: Context)
    fun getEngine(type: Int): IAdsEngine?
    fun getActivities(): List<Class<*>>
}

/** Keeps the engines by slot (0 banner, 1 interstitial, 2 rewarded, 3 native); a subclass registers them. */
abstract class BaseAdsPlatform : AdsPlatform {
    private val engines = mutableMapOf<Int, IAdsEngine>()

    /**
     * Exposes the live mutable map, so registerEngines writes into it directly.
     */
    fun getEngines(): MutableMap<Int, IAdsEngine> = engines

    override fun getEngine(type: Int): IAdsEngine? = engines[type]

    override fun getActivities(): List<Class<*>> = emptyList()

    abstract fun registerEngines()
}
