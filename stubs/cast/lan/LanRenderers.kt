// Stand-in for the cast renderers on the Wi-Fi (the TVs and boxes that take a screen projection).
// No network protocol is spoken: the devices "found" are the ones the setting lists, in the
// SharedPreferences file "cast_stand_in", key "devices" (DEFAULT_DEVICES when unset). Each entry
// is name|list|reply, entries split by ";": list is "available" or "more"; reply "answers" takes
// a connection after ANSWER_DELAY_MS, "silent" never answers, so the caller's time-out happens.
package cast.lan

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.util.UUID

object LanRenderers {
    const val PREFS = "cast_stand_in"
    const val KEY_DEVICES = "devices"
    const val DEFAULT_DEVICES = "Living Room TV|available|answers;Bedroom TV|available|silent;Study Projector|more|answers"
    const val FOUND_DELAY_MS = 300L
    const val ANSWER_DELAY_MS = 800L

    class Renderer(val id: String, val name: String, val more: Boolean, val answers: Boolean)

    private val handler = Handler(Looper.getMainLooper())
    private val renderers = mutableMapOf<String, Renderer>()

    fun renderers(context: Context): List<Renderer> =
        (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICES, null) ?: DEFAULT_DEVICES)
            .split(';').filter { it.isNotBlank() }.map {
                val (name, list, reply) = (it.split('|') + listOf("", "")).map(String::trim)
                Renderer("uuid:" + UUID.nameUUIDFromBytes(name.toByteArray()), name, list == "more", reply != "silent")
            }

    /** Reports the renderers one by one on the main thread, then the end. */
    fun search(context: Context, found: (Renderer) -> Unit, end: () -> Unit): () -> Unit {
        val token = Any()
        val list = renderers(context)
        list.forEachIndexed { i, r ->
            renderers[r.id] = r
            later(token, FOUND_DELAY_MS * (i + 1)) { found(r) }
        }
        later(token, FOUND_DELAY_MS * (list.size + 1), end)
        return { handler.removeCallbacksAndMessages(token) }
    }

    fun connect(id: String, clearMediaData: Boolean, accepted: () -> Unit): () -> Unit {
        val token = Any()
        val renderer = renderers[id]
        Log.i("LanRenderers", "connect ${renderer?.name}, clear media: $clearMediaData")
        if (renderer?.answers == true) later(token, ANSWER_DELAY_MS, accepted)
        return { handler.removeCallbacksAndMessages(token) }
    }

    private fun later(token: Any, delay: Long, run: () -> Unit) {
        handler.postAtTime(run, token, SystemClock.uptimeMillis() + delay)
    }
}
