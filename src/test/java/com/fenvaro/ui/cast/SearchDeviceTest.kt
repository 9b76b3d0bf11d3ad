/*
 * Tests the cast device-search screen under Robolectric, with LAN renderers seeded in shared
 * preferences, shadowed connectivity and Wi-Fi, and a main looper advanced by hand. setUp clears
 * CastManager's current device, writes the device list the screen reads, and drops the cached
 * view-model factory. Each test sets the Wi-Fi state with wifi before start and then lets time
 * pass only through idle, so the end of a search, the connect popup, a successful connect and a
 * timeout each happen inside an idle call. tearDown takes the last started screen through pause,
 * stop and destroy.
 */
package com.fenvaro.ui.cast

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import base.DeviceAdapter
import cast.CastManager
import cast.lan.LanRenderers
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import device.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchDeviceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val cm get() = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Set by start and read null-safely in tearDown.
     */
    private var controller: ActivityController<SearchDeviceActivity>? = null

    @Before
    fun setUp() {
        // currentDevice lives on a shared instance, so it is cleared to stop one test's connection
        // from reaching the next.
        CastManager.instance.currentDevice = null
        // Entries are separated by ';' and fields by '|': a name, the list it belongs to, and
        // whether it answers. The tests show Living Room TV connecting, Bedroom TV timing out and
        // Study Box landing in the more list.
        app.getSharedPreferences(LanRenderers.PREFS, Context.MODE_PRIVATE).edit()
            .putString(LanRenderers.KEY_DEVICES, "Living Room TV|available|answers;Bedroom TV|available|silent;Study Box|more|answers")
            .commit()
        // The library's view-model factory keeps the first Application it saw in a static; each
        // test has its own Application, so the factory is dropped for the screen to make anew.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Closes the screen before the next test, which may have already changed the current
        // device.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * The SSID is set in both cases, so the off state rests only on the active network reporting
     * cellular instead of Wi-Fi.
     */
    private fun wifi(on: Boolean) {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(if (on) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("HomeNet")
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /**
     * Advances the main looper clock by ms, running every task that falls due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the screen and lets the search run to its end. */
    private fun start(): SearchDeviceActivity {
        controller = Robolectric.buildActivity(SearchDeviceActivity::class.java).setup()
        // Three seconds of looper time lets the search end. Every test that expects filled lists
        // waits at least this long.
        idle(3_000)
        return controller!!.get()
    }

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.available() = list(res.R.id.connect_device_available_list_view)
    private fun Activity.more() = list(res.R.id.connect_device_more_list_view)
    /**
     * Reads the adapter's items rather than the rendered rows, so no layout pass is needed.
     */
    private fun names(list: RecyclerView) = (list.adapter as DeviceAdapter).items.map { it.name }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The list is measured at 720 px wide with unbounded height and then laid out, so that view
     * holders exist for findViewHolderForAdapterPosition.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 720, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The unqualified R here resolves to this package's resources, unlike the res.R ids used for
     * the screen.
     */
    private fun popupText(dialog: Dialog) = dialog.findViewById<TextView>(R.id.device_name_tv).text.toString()

    @Test
    fun onWifiTheDevicesAreListedAvailableAndMoreUnderTheNetworkName() {
        wifi(true)
        val activity = start()
        assertEquals("HomeNet", activity.text(res.R.id.wifi_name_tv))
        // Seed order is kept in the available list. Study Box goes to the more list, so the
        // no-more tip stays hidden.
        assertEquals(listOf("Living Room TV", "Bedroom TV"), names(activity.available()))
        assertEquals(listOf("Study Box"), names(activity.more()))
        assertEquals(View.VISIBLE, activity.findViewById<View>(res.R.id.device_list_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(res.R.id.device_more_no_tip_tv).visibility)
    }

    @Test
    fun aSearchThatFindsNothingShowsTheSearchFinishedTip() {
        // Overwrites the seed with no devices, so the search ends with nothing and the list layout
        // is hidden.
        app.getSharedPreferences(LanRenderers.PREFS, Context.MODE_PRIVATE).edit().putString(LanRenderers.KEY_DEVICES, "").commit()
        wifi(true)
        val activity = start()
        assertEquals("Search finished", activity.text(res.R.id.wifi_desc_tv))
        assertEquals(View.GONE, activity.findViewById<View>(res.R.id.device_list_layout).visibility)
    }

    @Test
    fun theConnectedDeviceHeadsTheAvailableList() {
        // Entry 1 of the renderers is Bedroom TV. Once it is connected, it moves ahead of Living
        // Room TV.
        CastManager.instance.currentDevice = Device("Bedroom TV", LanRenderers.renderers(app)[1].id)
        wifi(true)
        assertEquals(listOf("Bedroom TV", "Living Room TV"), names(start().available()))
    }

    @Test
    fun tappingADeviceThatAnswersConnectsAndClosesWithResultOk() {
        wifi(true)
        val activity = start()
        // Row 0 is Living Room TV. After 100 ms the popup is up. After another 2 s the connection
        // succeeds, the popup closes and the screen finishes with RESULT_OK.
        row(activity.available(), 0).performClick()
        idle(100)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        assertEquals("Connecting to Living Room TV ...", popupText(popup))
        idle(2_000)
        assertFalse(popup.isShowing)
        assertEquals("Living Room TV", CastManager.instance.currentDevice?.name)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aDeviceThatNeverAnswersTimesOutWithAToast() {
        wifi(true)
        val activity = start()
        // Row 1 is Bedroom TV, which never answers. Eleven seconds runs past the timeout, which
        // closes the popup with a toast and leaves no device set.
        row(activity.available(), 1).performClick()
        idle(100)
        val popup = ShadowDialog.getLatestDialog()
        idle(11_000)
        assertFalse(popup.isShowing)
        assertEquals("Connection timed out, try again", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(CastManager.instance.currentDevice)
    }

    @Test
    fun closingThePopupCancelsTheConnection() {
        wifi(true)
        val activity = start()
        row(activity.available(), 0).performClick()
        idle(100)
        val popup = ShadowDialog.getLatestDialog()
        // The popup is closed before the device answers. Waiting 11 s then brings no toast and no
        // device, so closing cancels both the connection and its timeout.
        popup.findViewById<View>(R.id.close_layout).performClick()
        idle(11_000)
        assertFalse(popup.isShowing)
        assertNull(CastManager.instance.currentDevice)
        assertFalse(activity.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stopOnTheConnectedRowEndsTheProjection() {
        CastManager.instance.currentDevice = Device("Living Room TV", LanRenderers.renderers(app)[0].id)
        wifi(true)
        val activity = start()
        // interact_layout is the stop control. It shows only on the connected row and hides once
        // projection ends.
        val stop = row(activity.available(), 0).findViewById<View>(res.R.id.interact_layout)
        assertEquals(View.VISIBLE, stop.visibility)
        assertEquals(View.GONE, row(activity.available(), 1).findViewById<View>(res.R.id.interact_layout).visibility)
        stop.performClick()
        assertNull(CastManager.instance.currentDevice)
        assertEquals(View.GONE, stop.visibility)
        assertEquals("Screen projection stopped", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchAgainClearsTheListsAndFillsThemAfresh() {
        wifi(true)
        val activity = start()
        // Restarting the search clears both lists at once, before any looper time passes.
        activity.findViewById<View>(res.R.id.search_layout).performClick()
        assertEquals(0, activity.available().adapter!!.itemCount)
        assertEquals(0, activity.more().adapter!!.itemCount)
        assertEquals("Searching for devices…", activity.text(res.R.id.wifi_desc_tv))
        idle(3_000)
        assertEquals(listOf("Living Room TV", "Bedroom TV"), names(activity.available()))
        assertEquals(listOf("Study Box"), names(activity.more()))
    }

    @Test
    fun offWifiTheWifiRowOpensThePickerAndNothingIsSearched() {
        wifi(false)
        val activity = start()
        assertEquals("Wi-Fi not connected", activity.text(res.R.id.wifi_name_tv))
        assertEquals("Connect your phone and the TV to the same Wi-Fi", activity.text(res.R.id.wifi_desc_tv))
        // Off Wi-Fi, a search tap starts nothing even after 3 s. The Wi-Fi row instead opens the
        // system network picker.
        activity.findViewById<View>(res.R.id.search_layout).performClick()
        idle(3_000)
        assertEquals(0, activity.available().adapter!!.itemCount)
        activity.findViewById<View>(res.R.id.wifi_layout).performClick()
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun wifiComingWhileTheScreenIsOpenReachesItThroughTheBusAndStartsTheSearch() {
        wifi(false)
        val activity = start()
        wifi(true)
        // Plays the network-available callbacks by hand, since switching the shadowed capabilities
        // alone fires none.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        idle(3_000)
        assertEquals("HomeNet", activity.text(res.R.id.wifi_name_tv))
        assertEquals(listOf("Living Room TV", "Bedroom TV"), names(activity.available()))
    }

    @Test
    fun aSecondConnectClosesTheFirstPopupAndARecreatedScreenDoesNotReplayTheResult() {
        wifi(true)
        val activity = start()
        row(activity.available(), 1).performClick()
        idle(100)
        val first = ShadowDialog.getLatestDialog()
        // A second tap while the first popup is still open replaces that popup. Only one timeout
        // toast follows.
        row(activity.available(), 1).performClick()
        idle(100)
        val second = ShadowDialog.getLatestDialog()
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)
        idle(11_000)
        assertEquals(1, ShadowToast.shownToastCount())
        // Recreating the screen after the timeout shows no second toast and does not finish it, so
        // the earlier result is not delivered again.
        controller!!.recreate()
        idle(3_000)
        assertEquals(1, ShadowToast.shownToastCount())
        assertFalse(controller!!.get().isFinishing)
    }
}
