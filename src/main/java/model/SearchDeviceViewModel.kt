/*
 * Runs the cast device search and connection for one screen and publishes the results as LiveData
 * events. A search starts on Wi-Fi, counts what it finds and reports an empty end; a new search
 * first stops the previous one. Connecting arms a main-thread timeout: success cancels it, swaps
 * CastManager's current device and reports both the old and the new device, while the timeout
 * cancels the attempt and reports -1. Whatever is still running stops when the model is cleared.
 */
package model

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cast.CastManager
import device.Device
import network.NetworkUtils
import networkstate.NetworkState

/**
 * The cast search screen's devices and connection. Every stream is of events: a screen gets only
 * what comes after it starts observing, so a re-created screen does not replay the last one.
 * Connect state: 0 connecting, 1 connected, -1 timed out.
 */
class SearchDeviceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * device gets ordinary finds, moreDevice the finds flagged as more, and deviceList the devices
     * whose connection just changed.
     */
    private val device = EventLiveData<Device>()
    private val moreDevice = EventLiveData<Device>()
    private val deviceList = EventLiveData<Device>()
    private val searchEnded = EventLiveData<Device?>()
    private val connectState = EventLiveData<Int>()

    /**
     * A main-looper handler, so the timeout runs on the thread that setValue requires.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable {
        // The attempt is cancelled before reporting, so a late success cannot follow the -1.
        cancelConnect()
        connectState.setValue(-1)
    }
    private var lifecycle: Lifecycle? = null
    private var searched = false
    private var stopSearch: (() -> Unit)? = null
    private var stopConnect: (() -> Unit)? = null

    fun getDeviceLiveData(): LiveData<Device> = device

    fun getMoreDeviceLiveData(): LiveData<Device> = moreDevice

    fun getDeviceListLiveData(): LiveData<Device> = deviceList

    /** Emits when a search ends having found no device. */
    fun getSearchEndedLiveData(): LiveData<Device?> = searchEnded

    fun getConnectStateLiveData(): LiveData<Int> = connectState

    /**
     * Searches once for each screen, when on Wi-Fi (the screen calls this again on each Wi-Fi
     * event), and stops that search when the screen goes.
     */
    fun bindLifecycle(lifecycle: Lifecycle) {
        // A new screen instance brings a different Lifecycle, which resets searched so that screen
        // searches once; repeated calls from the same screen search at most once.
        if (this.lifecycle !== lifecycle) {
            this.lifecycle = lifecycle
            searched = false
            // Stops whichever search is current when this screen is destroyed.
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) stopSearch?.invoke()
            })
        }
        // Off Wi-Fi nothing starts and searched stays false, so a later call after Wi-Fi returns
        // still searches.
        if (!searched && NetworkUtils.getNetworkState(getApplication()) == NetworkState.WIFI) {
            searched = true
            refreshDevices()
        }
    }

    fun refreshDevices() {
        // Stopping the previous search first keeps two searches from feeding the same streams.
        stopSearch?.invoke()
        // count belongs to this search alone, since only its callbacks capture it, so the end
        // reports none found only when this search found nothing.
        var count = 0
        stopSearch = CastManager.instance.search(getApplication(), { found, more ->
            count++
            (if (more) moreDevice else device).setValue(found)
        }) { if (count == 0) searchEnded.setValue(null) }
    }

    fun connectDevice(device: Device, clearMediaData: Boolean) {
        cancelConnect()
        connectState.setValue(0)
        stopConnect = CastManager.instance.connect(device, clearMediaData) {
            // Success cancels the timeout first, so -1 cannot follow 1.
            handler.removeCallbacks(timeout)
            stopConnect = null
            val previous = CastManager.instance.currentDevice
            CastManager.instance.currentDevice = device
            // The replaced device is posted before the new one, so a list can update both rows.
            previous?.let { deviceList.setValue(it) }
            deviceList.setValue(device)
            connectState.setValue(1)
        }
        // Armed once connect has been called; CONNECT_TIMEOUT_MS of 10 000 gives the device 10 s
        // to answer.
        handler.postDelayed(timeout, CONNECT_TIMEOUT_MS)
    }

    /** A late answer from the device is ignored after this. */
    fun cancelConnect() {
        // Removing the timeout too keeps a cancelled attempt from reporting -1 later.
        handler.removeCallbacks(timeout)
        stopConnect?.invoke()
        stopConnect = null
    }

    /**
     * Stops the search and any pending connection, so no callback reaches a cleared model.
     */
    override fun onCleared() {
        stopSearch?.invoke()
        cancelConnect()
    }

    /** Delivers to an observer only the values set after it started observing. */
    private class EventLiveData<T> : MutableLiveData<T>() {
        /**
         * Counts setValue calls; each observer remembers the count it saw when it subscribed.
         */
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val from = version
            // After 3 values a new observer records 3; LiveData replays the current value while
            // the count is still 3, which is skipped, and the next setValue makes it 4 and is
            // delivered.
            super.observe(owner) { if (version > from) observer.onChanged(it) }
        }
    }

    companion object {
        /**
         * In milliseconds, as passed to postDelayed.
         */
        const val CONNECT_TIMEOUT_MS = 10_000L
    }
}
