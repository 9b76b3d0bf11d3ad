/*
 * Shows the recently played videos in a RecentVideoFragment under a top bar with a back button and
 * a clear-history button. onCreate runs the setup in a fixed order: it inflates the binding and
 * builds the fragment, places the fragment in the container, then wires the buttons. Each step
 * reads a field set by an earlier one, so reordering the steps would throw an
 * uninitialized-property error. Clearing goes through an OK/Cancel dialog before it reaches the
 * fragment, and an activity result with request code 12306 makes the fragment reload.
 */
package com.fenvaro.videolibrary.ui.recent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import ads.AdManager;
import ads.AdProvider;
import ads.AdView2;

import res.ResourceIds;
import res.StringRes;

import app.binding.ActivityTopBarBinding;

import base.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

public final class RecentDetailActivity extends BaseActivity {
    private ActivityTopBarBinding binding;
    private RecentVideoFragment recentDetailFragment;
    /**
     * Shared entry point; start opens this screen from any Context.
     */
    public static final Launcher launcher = new Launcher(null);
    private AdView2 mediaHelper;

    public RecentDetailActivity() {
        AdProvider adProvider = AdManager.getAdProvider();
        // Stays null when AdManager supplies no provider.
        this.mediaHelper = adProvider != null ? adProvider.getAdView() : null;
    }

    private final void initFragment() {
        showFragment();
    }

    private final void initBinding() {
        ActivityTopBarBinding binding = ActivityTopBarBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentView(binding.getRoot());
        // The fragment is only created here; showFragment attaches it, and the clear and reload
        // paths later call into this same instance.
        this.recentDetailFragment = RecentVideoFragment.Companion.newInstance("recent", 7, new ArrayList<>(), true, null);
    }

    private final void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RecentVideoFragment recentVideoFragment = this.recentDetailFragment;
        if (recentVideoFragment == null) {
            // Throws when initBinding has not run yet, so the null assignment after it is never
            // reached.
            Intrinsics.throwUninitializedPropertyAccessException("recentDetailFragment");
            recentVideoFragment = null;
        }
        // replace removes whatever fragment is already in the container, so a repeat call swaps in
        // the fragment instead of stacking a second copy.
        transaction.replace(ResourceIds.fragmentContainer, recentVideoFragment).commit();
    }

    private final void setupClickListeners() {
        ActivityTopBarBinding activityTopBarBinding = this.binding;
        if (activityTopBarBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityTopBarBinding = null;
        }
        // Both listeners capture this reference and pass it to the static handlers.
        final RecentDetailActivity recentDetailActivity = this;
        activityTopBarBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RecentDetailActivity.onBackClick(recentDetailActivity, view);
            }
        });
        activityTopBarBinding.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RecentDetailActivity.onClearHistoryClick(recentDetailActivity, view);
            }
        });
    }

    private static final void onBackClick(RecentDetailActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }

    private static final void onClearHistoryClick(final RecentDetailActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Nothing is cleared when the dialog opens; only the positive button leads to the
        // fragment's clear call.
        new AlertDialog.Builder(activity).setMessage(StringRes.clearConfirm).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                RecentDetailActivity.onClearHistoryConfirmed(activity, dialogInterface, i);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                RecentDetailActivity.onClearHistoryCancelled(dialogInterface, i);
            }
        }).create().show();
    }

    /**
     * Clears the played-videos history through the fragment shown in the container, then closes the dialog.
     */
    private static final void onClearHistoryConfirmed(RecentDetailActivity activity, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        RecentVideoFragment recentVideoFragment = activity.recentDetailFragment;
        if (recentVideoFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recentDetailFragment");
            recentVideoFragment = null;
        }
        recentVideoFragment.clearVideoSelection();
        dialogInterface.dismiss();
    }

    /**
     * Cancel only closes the dialog and leaves the history as it was.
     */
    private static final void onClearHistoryCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 12306 has the fragment read its list again; results for other codes
        // and any result code pass through unchanged.
        if (requestCode == 12306) {
            RecentVideoFragment recentVideoFragment = this.recentDetailFragment;
            if (recentVideoFragment == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recentDetailFragment");
                recentVideoFragment = null;
            }
            recentVideoFragment.reload();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate must run before the layout is inflated and the fragment transaction
        // begins.
        super.onCreate(bundle);
        initBinding();
        initFragment();
        setupClickListeners();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Starts the activity with an explicit Intent that carries no extras, because the
            // fragment's arguments are fixed in initBinding.
            context.startActivity(new Intent(context, RecentDetailActivity.class));
        }
    }
}
