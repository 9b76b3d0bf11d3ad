/*
 * Decides which storage or media permissions to request and checks them by platform level, with
 * separate permission sets for API 34 and up, 33, 30 to 32, and below 30. requiredMediaPermissions
 * gives the array to request, isPermissionGranted reads the result map of such a request,
 * hasStoragePermission checks the grant state now held, and shouldShowPermissionRationale tells
 * whether to explain the request first. The four methods branch on largely the same API
 * thresholds, so a change to one branch usually needs matching changes in the others.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.util.Map;

public abstract class PermissionUtils {
    /**
     * From API 34 both the video permission and the user-selected partial-access permission are
     * requested; below API 30 write access is requested along with read.
     */
    public static final String[] requiredMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO"};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Expects the result map of a multiple-permissions request, keyed by permission name with
     * Boolean values; a null map gives false. A present key whose value is null makes checkNotNull
     * throw, and a non-Boolean value fails the cast.
     */
    public static final boolean isPermissionGranted(Map grantResults) {
        if (grantResults != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On API 34 and up only the partial-access grant is read, so granting it while
                // denying the video permission still returns true.
                if (grantResults.containsKey("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                    Object granted = grantResults.get("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
                    Intrinsics.checkNotNull(granted);
                    return ((Boolean) granted).booleanValue();
                }
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (grantResults.containsKey("android.permission.READ_MEDIA_VIDEO")) {
                    Object granted = grantResults.get("android.permission.READ_MEDIA_VIDEO");
                    Intrinsics.checkNotNull(granted);
                    return ((Boolean) granted).booleanValue();
                }
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (grantResults.containsKey("android.permission.READ_EXTERNAL_STORAGE")) {
                    Object granted = grantResults.get("android.permission.READ_EXTERNAL_STORAGE");
                    Intrinsics.checkNotNull(granted);
                    return ((Boolean) granted).booleanValue();
                }
                return false;
            }
            // readGranted holds only whether both keys are present; the values are tested below,
            // and both must be true, so read true with write false returns false.
            boolean readGranted = grantResults.containsKey("android.permission.READ_EXTERNAL_STORAGE") && grantResults.containsKey("android.permission.WRITE_EXTERNAL_STORAGE");
            if (readGranted) {
                Object permission = grantResults.get("android.permission.READ_EXTERNAL_STORAGE");
                Intrinsics.checkNotNull(permission);
                if (((Boolean) permission).booleanValue()) {
                    Object permission2 = grantResults.get("android.permission.WRITE_EXTERNAL_STORAGE");
                    Intrinsics.checkNotNull(permission2);
                    if (((Boolean) permission2).booleanValue()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * On API 34 and up only the partial-access permission is tested; on API 30 to 33 all-files
     * access reported by Environment.isExternalStorageManager counts as enough before the media or
     * read permission is checked.
     */
    public static final boolean hasStoragePermission(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 30 both read and write must be granted.
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On API 33 and up, API 34 included, the video permission alone decides; below API 30 a
     * rationale is reported only when both permissions report one.
     */
    public static final boolean shouldShowPermissionRationale(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_VIDEO");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE");
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE") && ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
