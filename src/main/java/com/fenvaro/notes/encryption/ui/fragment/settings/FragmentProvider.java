/*
 * Zero-argument function that returns the fragment given at construction, used as the owner
 * producer so that the fragment scopes its own ViewModel.
 */
package com.fenvaro.notes.encryption.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Fragment invoke() {
        return this.fragment;
    }
}
