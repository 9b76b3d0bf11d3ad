/*
 * Follows the app from its first screen for up to ten screens. After each screen is built, the
 * main looper runs for three seconds so delayed work can start the next activity. The screen's
 * visible texts are then printed and its decor view saved as a PNG. When a screen starts nothing,
 * a visible next or confirm button is pressed up to six times, and after each press the looper is
 * idled for up to about two seconds while the test waits for a started intent.
 */
package start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: does what Android does when the app is opened. The Application is created from the
 * manifest, then the launcher activity (or the one named with -Dactivity=NAME) starts, and each
 * activity that a screen starts next is started in turn (a screen that waits for the user gets its
 * next or confirm button pressed). For each screen it prints the class and
 * the visible texts, and saves a picture under target/screens/.
 * Run: mvn -B test -Dtest=AppStart [-Dactivity=com.example.SomeActivity]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Android creates the manifest's content providers at start (androidx.startup's among them).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
        // A non-blank -Dactivity wins; otherwise the launcher intent is used, and if that is null
        // no screen runs.
        var intent: Intent? = System.getProperty("activity")?.takeIf { it.isNotBlank() }
            ?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        val screens = File("target/screens").apply { mkdirs() }
        var count = 0
        // The cap of 10 ends the run even if the screens keep starting each other in a loop.
        while (intent != null && count < 10) {
            // component!! means the intent must name an explicit class; an implicit intent stops
            // the run with an exception.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // idleFor runs tasks posted up to three seconds ahead, such as a splash delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            count++
            println("== screen $count: ${cls.name}" + if (activity.isFinishing) " (finished)" else "")
            val root = activity.window.decorView
            texts(root).forEach { println("   \"$it\"") }
            // coerceAtLeast(1) is needed because a bitmap cannot have a zero width or height,
            // which a view that was never laid out would give.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(screens, "$count-${cls.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            intent = shadowOf(app).nextStartedActivity
            // A screen that waits for the user (the guide, the skin picker): its next or confirm
            // button is pressed, as a user would, until it opens the next screen.
            var presses = 0
            // presses++ < 6 allows at most six presses; a screen with neither button visible ends
            // the inner loop at once through the break.
            while (intent == null && presses++ < 6) {
                val button = listOf("next_button", "confirm_button")
                    .map { activity.resources.getIdentifier(it, "id", app.packageName) }
                    .firstNotNullOfOrNull { id -> activity.findViewById<View>(id)?.takeIf { id != 0 && it.isShown } } ?: break
                button.performClick()
                // Forty rounds of idle plus a 50 ms sleep give work on other threads about two
                // seconds to start the next screen.
                for (i in 0 until 40) {
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(app).nextStartedActivity ?: run { Thread.sleep(50); null }
                    if (intent != null) break
                }
            }
        }
    }

    /**
     * A hidden view drops its whole subtree, and a TextView, including buttons and edit fields,
     * gives its text only when it is not blank.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
