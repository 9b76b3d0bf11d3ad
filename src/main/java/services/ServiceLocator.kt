/*
 * One shared instance, exposed to Java as a plain field, holds a thread-safe map from class to
 * service.
 */
package services

import java.util.concurrent.ConcurrentHashMap

/** Services the app registers at start, looked up by their class; null when none is registered. */
class ServiceLocator private constructor() {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Keys by the exact class given, so registering the same class again replaces the service. A
     * lookup by a superclass or interface finds the service only if it was registered under that
     * type.
     */
    fun <T : Any> register(cls: Class<T>, service: T) {
        services[cls] = service
    }

    /**
     * register ties each value to its key's type, so this unchecked cast holds.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(cls: Class<T>): T? = services[cls] as T?

    companion object {
        @JvmField
        val instance = ServiceLocator()
    }
}
