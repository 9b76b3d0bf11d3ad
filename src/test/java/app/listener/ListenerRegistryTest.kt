/*
 * Checks that ListenerRegistry keeps a given listener at most once and that removing it twice
 * leaves it absent without failing.
 */
package app.listener

import org.junit.Assert.assertEquals
import org.junit.Test

class ListenerRegistryTest {

    @Test
    fun aListenerIsKeptOnceAndRemoved() {
        val registry = ListenerRegistry.INSTANCE
        val listener = object : ListenerRegistry.Listener {}
        // Reflection reaches the private list. The same list object is read after each call, so
        // the counts show the registry's current contents.
        val listeners = ListenerRegistry::class.java.getDeclaredMethod("getListeners")
            .apply { isAccessible = true }.invoke(registry) as List<*>
        registry.addListener(listener)
        registry.addListener(listener)
        assertEquals(1, listeners.count { it === listener })
        registry.removeListener(listener)
        registry.removeListener(listener)
        assertEquals(0, listeners.count { it === listener })
    }
}
