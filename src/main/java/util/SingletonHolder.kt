/*
 * Double-checked locking on a volatile field makes creator run only once, even with racing
 * callers.
 */
package util

/** Holds one instance of T, made from the first argument given to getInstance. */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    /**
     * arg counts only on the first call; later arguments are ignored.
     */
    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }
}
