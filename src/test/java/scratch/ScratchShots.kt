package scratch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Activity
import app.video.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

fun shot(a: Activity, name: String) {
    val root = a.window.decorView
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File("target/screens").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ScratchShots {
    private val app = RuntimeEnvironment.getApplication()
    @Test
    fun home() {
        freshLibrary(app)
        val movies = app.cacheDir.path + "/Movies"
        listOf("beach", "alps", "cat").forEachIndexed { i, t -> FakeMediaStore.add(i + 1L, "$movies/$t.mp4") }
        val h = openHome()
        eventually { true }
        shot(h, "s_home")
        h.videoRows().select(1, 2)
        eventually { true }
        shot(h, "s_home_select")
    }
}
