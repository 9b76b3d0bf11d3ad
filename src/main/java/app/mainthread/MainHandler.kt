/*
 * Creates Handlers bound to a given Looper, asynchronous on request, and exposes a coroutine
 * dispatcher on the main looper that is backed by such an async Handler. The dispatcher is built
 * once, when the companion is first initialized. If building it fails, the dispatcher is left null
 * instead of throwing, so callers must handle null.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class MainHandler {
    companion object {

        // Async handler: createAsync on API 28+, otherwise the hidden (Looper, Callback, boolean) constructor.
        fun createMainHandler(looper: Looper, async: Boolean): Handler {
            if (async) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val method = Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java
                    )
                    // createAsync is static, so the receiver passed to invoke is null.
                    return method.invoke(null, looper) as Handler
                } else {
                    try {
                        val constructor = Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        // Passing true as the boolean asks for asynchronous messages. Only a
                        // missing constructor falls back to a plain Handler; other reflection
                        // errors propagate to the caller.
                        return constructor.newInstance(looper, null, true)
                    } catch (e: NoSuchMethodException) {
                        return Handler(looper)
                    }
                }
            } else {
                return Handler(looper)
            }
        }

        val mainDispatcher: HandlerDispatcher? =
            runCatching { createMainHandler(Looper.getMainLooper(), true).asCoroutineDispatcher() }
                .getOrNull()

        @Volatile
        private var choreographer: Choreographer? = null
    }
}
