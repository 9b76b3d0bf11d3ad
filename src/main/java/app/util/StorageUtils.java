/*
 * Reports the bytes free on the data partition as block size times available blocks, both long
 * values.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    public static final StorageUtils INSTANCE = new StorageUtils();

    private StorageUtils() {
    }

    public final long availableBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }
}
