/*
 * Robolectric tests of switching skins through ThemeConfig, with native graphics so views can be
 * drawn to bitmaps and their pixels read. A listener records start, success and failure in order,
 * while ResourceUtil lookups and drawn views show whether the chosen skin's colours are in effect.
 * Re-initialising SkinCompatManager as the app does at start must keep the stored skin.
 */
package skin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.binding.ActivityTopBarBinding
import base.BaseActivity
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.video.videoplayer5.ui.SkinActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import resource.ResourceUtil
import skin.support.SkinCompatManager
import storage.dataStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinSwitchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the listener in call order, so a load is checked as "start" followed by exactly
     * one outcome.
     */
    private val events = mutableListOf<String>()
    private val listener = object : ThemeConfig.SkinLoadListener {
        override fun onStart() { events += "start" }
        override fun onSuccess() { events += "success" }
        override fun onFailed(errMsg: String) { events += "failed" }
    }

    private fun primary() = ResourceUtil.getColor(app, R.color.colorPrimary)
    /**
     * The cast holds only while this drawable resolves to a ColorDrawable under each skin; any
     * other drawable type would throw.
     */
    private fun playModeOn() = (ResourceUtil.getDrawable(app, R.drawable.ic_play_mode_on) as ColorDrawable).color

    @Test
    fun lookupsTakeTheChosenSkinsResourcesUntilTheDefaultIsRestored() {
        assertEquals(DEFAULT, primary())
        assertEquals(DEFAULT, playModeOn())

        // With 1 as the last argument the load is expected to succeed; a later test passes 0 and
        // expects a failure.
        ThemeConfig.getInstance().loadSkin("blue", listener, 1)
        assertEquals(listOf("start", "success"), events)
        assertEquals("blue", ThemeConfig.getInstance().theme)
        assertEquals(BLUE, primary())
        assertEquals(BLUE, playModeOn())
        // A resource with no copy for the skin keeps its own value.
        assertEquals(0xFF212121.toInt(), ResourceUtil.getColor(app, R.color.text_primary))

        ThemeConfig.getInstance().restoreDefaultSkin(listener)
        assertEquals("default", ThemeConfig.getInstance().theme)
        assertEquals(DEFAULT, primary())
        assertEquals(DEFAULT, playModeOn())
    }

    @Test
    fun theChosenSkinSurvivesARestartAndAFailedLoadChangesNothing() {
        ThemeConfig.getInstance().loadSkin("green", listener, 1)
        // Done after the load, so the green skin must come back from storage rather than from
        // memory.
        SkinCompatManager.withoutActivity(app) // what the Application does at start
        assertEquals("green", ThemeConfig.getInstance().theme)
        assertEquals(GREEN, primary())

        events.clear()
        // A failed load must report "failed" and keep the green colours.
        ThemeConfig.getInstance().loadSkin("red", listener, 0)
        assertEquals(listOf("start", "failed"), events)
        assertEquals(GREEN, primary())
    }

    @Test
    fun anOpenScreenIsRedrawnInTheChosenSkin() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The top bar is inflated and set as content after setup(), so the view must repaint
        // itself when the skin changes.
        val binding = ActivityTopBarBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        assertEquals(DEFAULT, pixelOfTopBar(binding.root, "default"))

        ThemeConfig.getInstance().loadSkin("red", listener, 1)
        assertEquals(RED, pixelOfTopBar(binding.root, "red"))
    }

    @Test
    fun homesToolbarDrawerHeaderAndSelectionBarTakeTheSkinPickedFromTheDrawer() {
        // The flag is written to DataStore before MainActivity is built, so the home screen reads
        // false at creation.
        runBlocking { app.dataStore.edit { it[booleanPreferencesKey("first_skin")] = false } }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = home.findViewById<NavigationView>(R.id.navigation_view)
        // The same three views are checked before and after the switch, so they must be recoloured
        // in place, not rebuilt.
        val bars = listOf(home.findViewById(R.id.toolbar), drawer.getHeaderView(0), home.findViewById<View>(R.id.selection_bar))
        assertEquals(List(3) { DEFAULT }, bars.map(::colourOf))

        drawer.menu.performIdentifierAction(R.id.drawer_skin, 0)
        // Idling the main looper lets the drawer action run and record the intent that opens the
        // skin picker.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = Robolectric.buildActivity(SkinActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        picker.findViewById<View>(R.id.red_skin_button).performClick()
        picker.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals(List(3) { RED }, bars.map(::colourOf))
    }

    /**
     * Only the background is drawn into a 1x1 bitmap, so child views cannot change the sampled
     * colour.
     */
    private fun colourOf(bar: View): Int {
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        bar.background.apply { setBounds(0, 0, 1, 1) }.draw(Canvas(bitmap))
        return bitmap.getPixel(0, 0)
    }

    /**
     * The layout gets a fixed 720x400 size so it can be drawn. A PNG named after the skin is
     * saved, and the pixel at (360, 4), centred near the top edge, is returned as the bar colour.
     */
    private fun pixelOfTopBar(root: View, name: String): Int {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 400)
        val bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/top_bar_skin_$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap.getPixel(360, 4)
    }

    private companion object {
        /**
         * Hex literals above 0x7FFFFFFF are Longs in Kotlin, so toInt() wraps them to the negative
         * Int values that getPixel returns.
         */
        const val DEFAULT = 0xFFFF6D00.toInt()
        const val BLUE = 0xFF1E88E5.toInt()
        const val GREEN = 0xFF43A047.toInt()
        const val RED = 0xFFE53935.toInt()
    }
}
