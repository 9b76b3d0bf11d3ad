/*
 * Screen that searches for cast devices over Wi-Fi, lists them in an available list and a more
 * list, and connects to the device the user taps. SearchDeviceViewModel, created lazily from the
 * provider lambdas, drives it through five LiveData streams: added devices, more devices, device
 * updates, search end and connect state, each passed through invokeObserver to a local observer
 * class. An EventBus subscription to network state, also called from onResume, switches the Wi-Fi
 * header and rebinds the view model to the lifecycle while Wi-Fi is up. initObservers and the
 * network handler read view fields that bindViews fills, so bindViews has to have run first. A row
 * tap stores the device name for the loading popup and calls connectDevice; connect state 1 shows
 * an interstitial and then finishes with RESULT_OK.
 */
package com.fenvaro.ui.cast.ui.activity.search;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.fenvaro.ui.cast.widget.popup.ConnectLoadingPopup;
import com.fenvaro.xpopup.core.BasePopupView;
import com.google.android.material.appbar.MaterialToolbar;

import org.greenrobot.eventbus.EventBus;

import cast.CastManager;

import device.Device;

import helper.IntentHelper;
import helper.WifiUtils;

import network.NetworkUtils;

import networkstate.NetworkState;

import base.BaseActivity;
import base.DeviceAdapter;

import res.R;

import org.greenrobot.eventbus.Subscribe;

import ads.AdManager;
import utils.ListUtils;

import model.SearchDeviceViewModel;

public final class SearchDeviceActivity extends BaseActivity implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);

    private AppCompatTextView wifiDescTv;
    private FrameLayout deviceListLayout;
    private FrameLayout googleBottomAdFl;
    /**
     * Set only by onNetWorkStateChange; while it is false, a tap on the search header does
     * nothing.
     */
    private boolean wifiConnected;

    /**
     * Resolved on the first getViewModel call. The store, factory and extras come from the three
     * provider lambdas, and CreationExtrasProvider gets a null producer, so the activity's default
     * extras are used.
     */
    private final Lazy viewModel = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(SearchDeviceViewModel.class),
            new ViewModelStoreProvider(this),
            new DefaultViewModelFactoryProvider(this),
            new CreationExtrasProvider(null, this)
    );

    /**
     * Name of the last tapped row, written by both item renderers just before connectDevice. The
     * state-0 observer passes it as the popup title, so it stays null until some row has been
     * tapped.
     */
    private String deviceName;
    /**
     * Popup shown by the latest state-0 event. Each later state -1, 0 or 1 dismisses it, but the
     * field keeps the reference after dismissal.
     */
    private BasePopupView loadingPopup;

    /**
     * These static accessors let the observer and renderer classes, and the callback classes in
     * this package, reach the activity's private members.
     */
    public static final void showDeviceListOf(SearchDeviceActivity activity) {
        activity.showDeviceList();
    }

    public static final MaterialToolbar getToolbar(SearchDeviceActivity activity) {
        return activity.getToolbarView();
    }

    public static final SearchDeviceViewModel getViewModelOf(SearchDeviceActivity activity) {
        return activity.getViewModel();
    }

    public static final void finishWithResultOf(SearchDeviceActivity activity) {
        activity.finishWithResult();
    }

    public static final void showToastOf(SearchDeviceActivity activity, String message) {
        activity.showToast(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_device;
    }

    @Override
    protected void initData() {
        super.initData();
        SearchDeviceViewModel viewModel = getViewModel();
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        // Binds the view model to this lifecycle. onNetWorkStateChange calls bindLifecycle again
        // on every Wi-Fi report, so it runs more than once per activity.
        viewModel.bindLifecycle(lifecycle);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        // Matched by the unregister in onDestroy; onNetWorkStateChange is the subscriber method.
        EventBus.getDefault().register(this);
        // Both headers start clickable. onNetWorkStateChange later removes the Wi-Fi header's
        // listener while Wi-Fi is up and restores it when Wi-Fi drops.
        wifiLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        LiveData<Device> deviceLiveData = getViewModel().getDeviceLiveData();
        final class DeviceObserver extends Lambda implements Function1 {

            /**
             * Runs one second after the event. A device equal to CastManager's current device goes
             * to position 0 of the available list, any other device is appended, and then the
             * empty tip is updated.
             */
            private static final void run(Device device, SearchDeviceActivity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Compared with equals, so a device equal to the current one goes to the top even
                // if it is another instance.
                if (Intrinsics.areEqual(CastManager.instance.getCurrentDevice(), device)) {
                    RecyclerView recyclerView = activity.connectDeviceAvailableListView;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectDeviceAvailableListView");
                        recyclerView = null;
                    }
                    Intrinsics.checkNotNullExpressionValue(device, "device");
                    ListUtils.insert(recyclerView, 0, device);
                } else {
                    RecyclerView recyclerView = activity.connectDeviceAvailableListView;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectDeviceAvailableListView");
                        recyclerView = null;
                    }
                    Intrinsics.checkNotNullExpressionValue(device, "device");
                    ListUtils.add(recyclerView, device);
                }
                activity.updateAvailableVisibility();
            }

            /**
             * Hides the status text and shows the list panel at once, then posts the list change
             * on deviceListLayout 1000 ms later. The insert therefore happens after showDeviceList
             * has started its layout transition.
             */
            public final void invoke(Device device) {
                wifiDescTv.setVisibility(View.INVISIBLE);
                showDeviceListOf(SearchDeviceActivity.this);
                deviceListLayout.postDelayed(
                        () -> run(device, SearchDeviceActivity.this),
                        1000L
                );
            }

            @Override
            public Object invoke(Object o) {
                invoke((Device) o);
                return Unit.INSTANCE;
            }

            DeviceObserver() {
                super(1);
            }
        }
        Function1 deviceObserver = new DeviceObserver();
        // observe(this, …) ties each observer to this activity's lifecycle, so LiveData stops
        // calling it once the activity is destroyed.
        deviceLiveData.observe(this, o -> SearchDeviceActivity.invokeObserver(deviceObserver, o));

        LiveData<Device> moreDeviceLiveData = getViewModel().getMoreDeviceLiveData();
        final class MoreDeviceObserver extends Lambda implements Function1 {

            /**
             * More-list devices are always appended at the end; unlike DeviceObserver there is no
             * check against the current device.
             */
            private static final void run(SearchDeviceActivity activity, Device device) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                RecyclerView recyclerView = activity.connectDeviceMoreListView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectDeviceMoreListView");
                    recyclerView = null;
                }
                Intrinsics.checkNotNullExpressionValue(device, "device");
                ListUtils.add(recyclerView, device);
                activity.updateMoreVisibility();
            }

            /**
             * Same sequence as DeviceObserver: header text hidden, panel shown, and the append
             * posted 1000 ms later.
             */
            public final void invoke(Device device) {
                wifiDescTv.setVisibility(View.INVISIBLE);
                showDeviceListOf(SearchDeviceActivity.this);
                deviceListLayout.postDelayed(
                        () -> run(SearchDeviceActivity.this, device),
                        1000L
                );
            }

            @Override
            public Object invoke(Object o) {
                invoke((Device) o);
                return Unit.INSTANCE;
            }

            MoreDeviceObserver() {
                super(1);
            }
        }
        Function1 moreDeviceObserver = new MoreDeviceObserver();
        moreDeviceLiveData.observe(this, o -> SearchDeviceActivity.invokeObserver(moreDeviceObserver, o));

        LiveData<Device> deviceListLiveData = getViewModel().getDeviceListLiveData();
        final class DeviceListObserver extends Lambda implements Function1 {

            /**
             * Sends the same device to update on both lists, so a change reaches whichever list
             * shows it, then refreshes both empty tips. Unlike the add observers, this runs at
             * once rather than after 1000 ms.
             */
            public final void invoke(Device device) {
                RecyclerView recyclerView = connectDeviceAvailableListView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectDeviceAvailableListView");
                    recyclerView = null;
                }
                Intrinsics.checkNotNullExpressionValue(device, "device");
                ListUtils.update(recyclerView, device);

                recyclerView = connectDeviceMoreListView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectDeviceMoreListView");
                    recyclerView = null;
                }
                ListUtils.update(recyclerView, device);

                updateAvailableVisibility();
                updateMoreVisibility();
            }

            @Override
            public Object invoke(Object o) {
                invoke((Device) o);
                return Unit.INSTANCE;
            }

            DeviceListObserver() {
                super(1);
            }
        }
        Function1 listObserver = new DeviceListObserver();
        deviceListLiveData.observe(this, o -> SearchDeviceActivity.invokeObserver(listObserver, o));

        LiveData<Device> wifiLiveData = getViewModel().getSearchEndedLiveData();
        final class WifiObserver extends Lambda implements Function1 {

            /**
             * The emitted value is not read. Any emission shows the search-end tip and hides the
             * list panel directly, without hideDeviceList's constraint change.
             */
            public final void invoke(Device device) {
                wifiDescTv.setText(getString(R.string.search_end_tip));
                wifiDescTv.setVisibility(View.VISIBLE);
                deviceListLayout.setVisibility(View.GONE);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Device) o);
                return Unit.INSTANCE;
            }

            WifiObserver() {
                super(1);
            }
        }
        Function1 wifiObserver = new WifiObserver();
        wifiLiveData.observe(this, o -> SearchDeviceActivity.invokeObserver(wifiObserver, o));

        LiveData<Integer> connectStateLiveData = getViewModel().getConnectStateLiveData();
        final class ConnectStateObserver extends Lambda implements Function1 {

            /**
             * Shows an interstitial and passes FinishAction, which sets RESULT_OK and dispatches a
             * back press.
             */
            private static final void run(SearchDeviceActivity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                AdManager.showInterstitial(activity, new FinishAction(activity));
            }

            /**
             * Only states -1, 0 and 1 are handled. A null or any other value leaves the popup and
             * the screen as they are.
             */
            public final void invoke(Integer state) {
                // -1 closes any loading popup and shows the timeout toast; the user stays on the
                // device lists.
                if (state != null && state == -1) {
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    String string = getString(R.string.cast2_connect_timeout);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.cast2_connect_timeout)");
                    showToastOf(SearchDeviceActivity.this, string);
                } else if (state != null && state == 0) {
                    // The popup title is the name stored by the last row tap. Its cancel action
                    // calls the ViewModel's cancelConnect. A popup still showing is closed first.
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    loadingPopup = ConnectLoadingPopup.Companion
                            .create(SearchDeviceActivity.this, deviceName, new CancelConnectAction(SearchDeviceActivity.this))
                            .show();
                } else if (state != null && state == 1) {
                    // 1 closes the popup and then, 600 ms later, shows the interstitial from a
                    // post on the toolbar. With no toolbar nothing is posted and the screen stays
                    // open.
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    MaterialToolbar toolbar = getToolbar(SearchDeviceActivity.this);
                    if (toolbar != null) {
                        toolbar
                                .postDelayed(
                                        () -> run(SearchDeviceActivity.this),
                                        600L
                                );
                    }
                }
            }

            @Override
            public Object invoke(Object o) {
                invoke((Integer) o);
                return Unit.INSTANCE;
            }

            ConnectStateObserver() {
                super(1);
            }
        }
        Function1 stateObserver = new ConnectStateObserver();
        connectStateLiveData.observe(this, o -> SearchDeviceActivity.invokeObserver(stateObserver, o));
    }

    private LinearLayoutCompat wifiLayout;
    private AppCompatImageView wifiIv;
    private AppCompatTextView wifiNameTv;
    private AppCompatImageView wifiBgIv;
    private FrameLayout searchLayout;
    private ConstraintLayout connectContainerLayout;
    private LinearLayoutCompat connectTipLayout;
    private LinearLayoutCompat connectTopLayout;
    private AppCompatTextView deviceAvailableNoTipTv;
    /**
     * Available list; DeviceObserver can place CastManager's current device at its first position.
     */
    private RecyclerView connectDeviceAvailableListView;
    private AppCompatTextView deviceMoreNoTipTv;
    private RecyclerView connectDeviceMoreListView;

    @Override
    protected void bindViews() {
        super.bindViews();
        // Every view is looked up and null-checked here, so a layout lacking any of these ids
        // fails on this call rather than later.
        wifiLayout = findViewById(R.id.wifi_layout);
        Intrinsics.checkNotNullExpressionValue(wifiLayout, "findViewById(R.id.wifi_layout)");
        wifiIv = findViewById(R.id.wifi_iv);
        Intrinsics.checkNotNullExpressionValue(wifiIv, "findViewById(R.id.wifi_iv)");
        wifiNameTv = findViewById(R.id.wifi_name_tv);
        Intrinsics.checkNotNullExpressionValue(wifiNameTv, "findViewById(R.id.wifi_name_tv)");
        wifiBgIv = findViewById(R.id.wifi_bg_iv);
        Intrinsics.checkNotNullExpressionValue(wifiBgIv, "findViewById(R.id.wifi_bg_iv)");
        wifiDescTv = findViewById(R.id.wifi_desc_tv);
        Intrinsics.checkNotNullExpressionValue(wifiDescTv, "findViewById(R.id.wifi_desc_tv)");
        deviceListLayout = findViewById(R.id.device_list_layout);
        Intrinsics.checkNotNullExpressionValue(deviceListLayout, "findViewById(R.id.device_list_layout)");
        searchLayout = findViewById(R.id.search_layout);
        Intrinsics.checkNotNullExpressionValue(searchLayout, "findViewById(R.id.search_layout)");
        connectContainerLayout = findViewById(R.id.connect_container_layout);
        Intrinsics.checkNotNullExpressionValue(connectContainerLayout, "findViewById(R.id.connect_container_layout)");
        connectTipLayout = findViewById(R.id.connect_tip_layout);
        Intrinsics.checkNotNullExpressionValue(connectTipLayout, "findViewById(R.id.connect_tip_layout)");
        connectTopLayout = findViewById(R.id.connect_top_layout);
        Intrinsics.checkNotNullExpressionValue(connectTopLayout, "findViewById(R.id.connect_top_layout)");
        deviceAvailableNoTipTv = findViewById(R.id.device_available_no_tip_tv);
        Intrinsics.checkNotNullExpressionValue(deviceAvailableNoTipTv, "findViewById(R.id.device_available_no_tip_tv)");
        deviceMoreNoTipTv = findViewById(R.id.device_more_no_tip_tv);
        Intrinsics.checkNotNullExpressionValue(deviceMoreNoTipTv, "findViewById(R.id.device_more_no_tip_tv)");
        connectDeviceAvailableListView = findViewById(R.id.connect_device_available_list_view);
        Intrinsics.checkNotNullExpressionValue(connectDeviceAvailableListView, "findViewById(R.id.connec…vice_available_list_view)");
        connectDeviceMoreListView = findViewById(R.id.connect_device_more_list_view);
        Intrinsics.checkNotNullExpressionValue(connectDeviceMoreListView, "findViewById(R.id.connect_device_more_list_view)");
        googleBottomAdFl = findViewById(R.id.google_bottom_ad_fl);
        Intrinsics.checkNotNullExpressionValue(googleBottomAdFl, "findViewById(R.id.google_bottom_ad_fl)");

        RecyclerView recyclerView = connectDeviceAvailableListView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectDeviceAvailableListView");
            recyclerView = null;
        }
        // Both lists use the same item layout but different renderers. Only the available list's
        // rows get a tap handler on the interact layout that clears the current device.
        recyclerView.setLayoutManager(ListUtils.createLayoutManager(recyclerView));
        int itemLayout = R.layout.item_search_device;
        recyclerView.setAdapter(new DeviceAdapter(itemLayout, new AvailableItemRenderer()));

        RecyclerView recyclerView2 = connectDeviceMoreListView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectDeviceMoreListView");
            recyclerView2 = null;
        }
        recyclerView2.setLayoutManager(ListUtils.createLayoutManager(recyclerView2));
        recyclerView2.setAdapter(new DeviceAdapter(itemLayout, new MoreItemRenderer()));

        // The bottom ad loads into googleBottomAdFl when the views are bound; onDestroy releases
        // it with the same application and container.
        AdManager.loadAd(
                getApplication(),
                googleBottomAdFl
        );
    }

    /**
     * The first call creates or fetches the view model through ViewModelLazy; later calls return
     * the cached instance.
     */
    private final SearchDeviceViewModel getViewModel() {
        return (SearchDeviceViewModel) viewModel.getValue();
    }

    /**
     * The result is set before the back press is dispatched, so if the back press finishes the
     * activity, the caller receives RESULT_OK.
     */
    private final void finishWithResult() {
        setResult(Activity.RESULT_OK);
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Returns early when the panel is already visible, so every device event after the first skips
     * the transition. Otherwise it anchors connectTipLayout's top to deviceListLayout's bottom and
     * animates the change.
     */
    private final void showDeviceList() {
        if (deviceListLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(connectContainerLayout);
        constraintSet.connect(
                connectTipLayout.getId(),
                ConstraintSet.TOP,
                deviceListLayout.getId(),
                ConstraintSet.BOTTOM
        );
        // beginDelayedTransition has to come before applyTo so that the constraint change is
        // captured and animated.
        TransitionManager.beginDelayedTransition(connectContainerLayout);
        constraintSet.applyTo(connectContainerLayout);
        deviceListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showDeviceList: re-anchors connectTipLayout under connectTopLayout and hides the
     * panel. It has no visibility check, so it animates even when the panel is already hidden.
     */
    private final void hideDeviceList() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(connectContainerLayout);
        constraintSet.connect(
                connectTipLayout.getId(),
                ConstraintSet.TOP,
                connectTopLayout.getId(),
                ConstraintSet.BOTTOM
        );
        TransitionManager.beginDelayedTransition(connectContainerLayout);
        constraintSet.applyTo(connectContainerLayout);
        deviceListLayout.setVisibility(View.GONE);
    }

    /**
     * Passes each LiveData value to the matching observer. The function argument must be non-null.
     */
    private static final void invokeObserver(Function1 observer, Object value) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        observer.invoke(value);
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches neither branch below.
        Integer viewId = v != null ? v.getId() : null;
        // The Wi-Fi header opens the system Wi-Fi picker by its intent action. The search header
        // acts only while wifiConnected: it shows the searching tip, collapses the panel, empties
        // both lists and asks the view model to search again. Any other id, and the search header
        // while offline, does nothing.
        if (viewId == null || viewId != R.id.wifi_layout) {
            if (viewId != null && viewId == R.id.search_layout && wifiConnected) {
                wifiDescTv.setText(getString(R.string.searching_tip));
                wifiDescTv.setVisibility(View.VISIBLE);
                hideDeviceList();
                RecyclerView recyclerView = connectDeviceAvailableListView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectDeviceAvailableListView");
                    recyclerView = null;
                }
                // Both lists are emptied before refreshDevices, so devices from the new search do
                // not mix with earlier results.
                ListUtils.clear(recyclerView);

                recyclerView = connectDeviceMoreListView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectDeviceMoreListView");
                    recyclerView = null;
                }
                ListUtils.clear(recyclerView);

                getViewModel().refreshDevices();
            }
        } else {
            IntentHelper.instance.startActivityByAction(this, "android.net.wifi.PICK_WIFI_NETWORK");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching initObservers, and releases the bottom ad.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AdManager.destroyAd(
                getApplication(),
                googleBottomAdFl
        );
    }

    /**
     * EventBus subscriber. onResume also calls it with the current network state, so the header is
     * updated on return from the Wi-Fi picker even without an event.
     */
    @Subscribe
    public final void onNetWorkStateChange(NetworkState networkState) {
        Intrinsics.checkNotNullParameter(networkState, "networkState");
        // Only NetworkState.WIFI counts as connected; every other state takes the disconnected
        // branch.
        if (networkState == NetworkState.WIFI) {
            wifiConnected = true;
            wifiDescTv.setVisibility(View.INVISIBLE);
            wifiBgIv.setImageResource(R.drawable.wifi_bg_connected);
            wifiIv.setImageResource(R.drawable.ic_wifi_connected);
            wifiNameTv.setText(WifiUtils.getWifiName(this));
            // With no listener, the header ignores taps while connected; the else branch restores
            // the listener.
            wifiLayout.setOnClickListener(null);

            // Binds the view model to the lifecycle again on each Wi-Fi report, including every
            // onResume while Wi-Fi is up.
            SearchDeviceViewModel viewModel = getViewModel();
            Lifecycle lifecycle = getLifecycle();
            Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
            viewModel.bindLifecycle(lifecycle);
        } else {
            wifiConnected = false;
            wifiDescTv.setVisibility(View.VISIBLE);
            // Hides the panel directly rather than through hideDeviceList, so the tip's constraint
            // anchor is left as it was. The lists are not cleared here.
            deviceListLayout.setVisibility(View.GONE);
            wifiBgIv.setImageResource(R.drawable.wifi_bg_disconnected);
            wifiIv.setImageResource(R.drawable.ic_wifi_disconnected);
            wifiNameTv.setText(getString(R.string.wifi_not_connected));
            wifiDescTv.setText(getString(R.string.wifi_connect_tip));
            wifiLayout.setOnClickListener(this);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shows the list when ListUtils counts at least one item, otherwise shows the empty tip. For
     * example, the first add after a search tap makes the count 1, so the list appears and the tip
     * hides.
     */
    private void updateAvailableVisibility() {
        RecyclerView recyclerView = connectDeviceAvailableListView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectDeviceAvailableListView");
            recyclerView = null;
        }
        if (ListUtils.getCount(recyclerView) > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            deviceAvailableNoTipTv.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            deviceAvailableNoTipTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule for the more list and its empty tip.
     */
    private void updateMoreVisibility() {
        RecyclerView recyclerView = connectDeviceMoreListView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectDeviceMoreListView");
            recyclerView = null;
        }
        if (ListUtils.getCount(recyclerView) > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            deviceMoreNoTipTv.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            deviceMoreNoTipTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the network state on every resume instead of waiting for an EventBus event.
        onNetWorkStateChange(NetworkUtils.getNetworkState(this));
    }

    private final class AvailableItemRenderer extends Lambda implements Function3 {

        /**
         * Row tap: stores the name as the loading popup's title, then connects. The
         * clear_media_data intent extra defaults to true when the intent lacks it.
         */
        private static final void run(SearchDeviceActivity activity, String deviceName, Device device, View view) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(deviceName, "deviceName");
            Intrinsics.checkNotNullParameter(device, "device");
            activity.deviceName = deviceName;
            SearchDeviceActivity.getViewModelOf(activity)
                    .connectDevice(
                            device,
                            activity.getIntent().getBooleanExtra("clear_media_data", true)
                    );
        }

        /**
         * Interact-layout tap: clears CastManager's current device, hides this row's interact
         * layout and shows the interrupt toast. Other rows are not rebound here, so their interact
         * layouts change only when they are bound again.
         */
        private static final void cancelDisconnect(FrameLayout interactLayout, SearchDeviceActivity activity, View it) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            CastManager.instance.setCurrentDevice(null);
            interactLayout.setVisibility(View.GONE);
            String string = activity.getString(R.string.cast2_screen_projection_interrupt);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.cast2…een_projection_interrupt)");
            showToastOf(activity, string);
        }

        /**
         * Binds one row: sets the name, shows the interact layout only when this device's
         * identifier equals the current device's, and attaches both tap handlers.
         */
        public final void invoke(View itemView, Device device, int i) {
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(device, "device");
            SearchDeviceActivity searchDeviceActivity = SearchDeviceActivity.this;
            String name = device.getName();
            AppCompatTextView nameTv = itemView.findViewById(R.id.name_tv);
            nameTv.setText(name);
            CastManager castManager = CastManager.instance;
            Device currentDevice = castManager.getCurrentDevice();

            // With no current device, every row hides its interact layout. Identifiers are
            // compared with equals, so two null identifiers also count as a match.
            if (currentDevice != null) {
                String identifier = device.getIdentifier();
                String id = currentDevice.getIdentifier();
                itemView.findViewById(R.id.interact_layout).setVisibility(
                        Intrinsics.areEqual(identifier, id) ? View.VISIBLE : View.GONE
                );
            } else {
                itemView.findViewById(R.id.interact_layout).setVisibility(View.GONE);
            }

            // name and device are captured at bind time, so a recycled row acts on the device it
            // was last bound to.
            itemView.setOnClickListener(it ->
                    run(searchDeviceActivity, name, device, it)
            );
            FrameLayout interactLayout = itemView.findViewById(R.id.interact_layout);
            interactLayout.setOnClickListener(it ->
                    cancelDisconnect(interactLayout, searchDeviceActivity, it)
            );
        }

        @Override
        public Object invoke(Object o, Object o1, Object o2) {
            // The position arrives boxed, and Number.intValue unwraps it for the typed overload.
            invoke((View) o, (Device) o1, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }

        AvailableItemRenderer() {
            super(3);
        }
    }

    /**
     * Binds rows the same way as AvailableItemRenderer, but sets no tap handler on the interact
     * layout. The layout can still show on the current device's row here.
     */
    private final class MoreItemRenderer extends Lambda implements Function3 {

        private static final void run(SearchDeviceActivity activity, String deviceName, Device device, View view) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(deviceName, "deviceName");
            Intrinsics.checkNotNullParameter(device, "device");
            // Same as the available renderer: store the popup title, then connect, with
            // clear_media_data defaulting to true.
            activity.deviceName = deviceName;
            SearchDeviceActivity.getViewModelOf(activity)
                    .connectDevice(
                            device,
                            activity.getIntent().getBooleanExtra("clear_media_data", true)
                    );
        }

        public final void invoke(View itemView, Device device, int i) {
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(device, "device");
            SearchDeviceActivity searchDeviceActivity = SearchDeviceActivity.this;
            String name = device.getName();
            AppCompatTextView nameTv = itemView.findViewById(R.id.name_tv);
            nameTv.setText(name);

            CastManager castManager = CastManager.instance;
            Device currentDevice = castManager.getCurrentDevice();
            if (currentDevice != null) {
                String identifier = device.getIdentifier();
                String id = currentDevice.getIdentifier();
                itemView.findViewById(R.id.interact_layout).setVisibility(
                        Intrinsics.areEqual(identifier, id) ? View.VISIBLE : View.GONE
                );
            } else {
                itemView.findViewById(R.id.interact_layout).setVisibility(View.GONE);
            }

            itemView.setOnClickListener(it ->
                    run(searchDeviceActivity, name, device, it)
            );
        }

        @Override
        public Object invoke(Object o, Object o1, Object o2) {
            invoke((View) o, (Device) o1, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }

        MoreItemRenderer() {
            super(3);
        }
    }
}
