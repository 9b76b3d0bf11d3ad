/*
 * Zero-argument callback that ends the search screen by setting RESULT_OK and dispatching a back
 * press; it is the callback passed to AdManager.showInterstitial once the connect state reaches 1.
 */
package com.fenvaro.ui.cast.ui.activity.search;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class FinishAction extends Lambda implements Function0 {

    final SearchDeviceActivity activity;

    public final void run() {
        SearchDeviceActivity.finishWithResultOf(activity);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    FinishAction(SearchDeviceActivity activity) {
        super(0);
        this.activity = activity;
    }
}
