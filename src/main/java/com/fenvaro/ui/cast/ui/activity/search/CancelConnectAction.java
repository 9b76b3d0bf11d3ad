/*
 * Zero-argument callback that, when invoked, tells the search screen's view model to cancel the
 * pending connection; SearchDeviceActivity hands it to the connect-loading popup as that popup's
 * cancel action.
 */
package com.fenvaro.ui.cast.ui.activity.search;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CancelConnectAction extends Lambda implements Function0 {

    final SearchDeviceActivity activity;

    public final void run() {
        SearchDeviceActivity.getViewModelOf(activity).cancelConnect();
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    CancelConnectAction(SearchDeviceActivity activity) {
        super(0);
        this.activity = activity;
    }
}
