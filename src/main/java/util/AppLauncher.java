/*
 * Asks the package manager whether any activity resolves the intent and starts it if so. Otherwise
 * it builds an alert whose OK button opens the store's details page for packageName through a view
 * intent.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

/** Opens another app for a job, or recommends installing it from the store. */
public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Starts intent when an installed app handles it; otherwise asks, with the given icon, title
     * and message, whether to open the store page of packageName (the source tag marks where the
     * user came from).
     */
    public static void startOrRecommend(Activity activity, Intent intent, String packageName, String source,
            int iconRes, int titleRes, int messageRes) {
        // Which other apps this check can see depends on the package visibility rules of Android
        // 11 and later.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return;
        }
        // Cancel has no listener and only closes the dialog. The referrer appends source after
        // utm_source%3D, an encoded equals sign, without encoding source itself, so source must
        // already be URL-safe.
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                                + "&referrer=utm_source%3D" + source))))
                .show();
    }
}
