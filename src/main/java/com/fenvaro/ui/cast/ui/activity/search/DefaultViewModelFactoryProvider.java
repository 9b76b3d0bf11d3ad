/*
 * Hands ViewModelLazy the activity's default ViewModelProvider.Factory, read again on each invoke.
 * SearchDeviceActivity passes it as the factory source for its SearchDeviceViewModel.
 */
package com.fenvaro.ui.cast.ui.activity.search;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

public final class DefaultViewModelFactoryProvider extends Lambda implements Function0 {

    final ComponentActivity activity;

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory =
                activity.getDefaultViewModelProviderFactory();
        // A null factory fails here with an exception instead of being passed on to ViewModelLazy.
        Intrinsics.checkNotNullExpressionValue(
                factory, "defaultViewModelProviderFactory"
        );
        return factory;
    }

    public DefaultViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
