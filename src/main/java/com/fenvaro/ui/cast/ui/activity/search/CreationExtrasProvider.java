package com.fenvaro.ui.cast.ui.activity.search;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Returns extras from the optional supplier when both the supplier and its result are non-null.
 * Otherwise it falls back to the activity's default creation extras.
 */
public final class CreationExtrasProvider extends Lambda implements Function0 {

    final Function0 activity;

    final ComponentActivity activity1;

    public CreationExtrasProvider(Function0 activity, ComponentActivity activity1) {
        super(0);
        this.activity = activity;
        this.activity1 = activity1;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0 function0 = activity;
        if (function0 != null && (creationExtras = (CreationExtras) function0.invoke()) != null) {
            return creationExtras;
        }
        creationExtras =
                activity1.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(creationExtras, "this.defaultViewModelCreationExtras");
        return creationExtras;
    }
}
