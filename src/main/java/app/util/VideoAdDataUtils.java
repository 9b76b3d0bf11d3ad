/*
 * Places ad placeholders into a list and maps positions back to list indexes without them.
 * insertAds stores its interval in shared static state that countAdsBefore and toVideoIndex then
 * use, so those two assume the last insertAds call. removeAdFolders strips the placeholders out
 * again. The number of ads comes from the provider config, read once when the class loads.
 */
package app.util;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import ads.AdManager;
import ads.AdProvider;
import ads.AdView2;

import android.os.Build;

import model.Playlist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoAdDataUtils {
    public static final VideoAdDataUtils INSTANCE = new VideoAdDataUtils();
    private static int adCount;
    private static AdView2 adConfig;
    private static int adInterval = 10;
    /**
     * The pId of placeholder Playlist entries; isAdFolder and removeAdFolders recognize
     * placeholders only by this value.
     */
    private static long adFolderId = -999;
    private static String tag = "VideoAdDataUtils";

    static {
        AdProvider provider = AdManager.getProvider();
        // With no provider the config stays null and the ad count is 0, so no ads are placed.
        adConfig = provider != null ? provider.getConfig() : null;
    }

    private VideoAdDataUtils() {
    }

    private static final boolean isAdFolder(Playlist playlist) {
        return playlist.getPId() == adFolderId;
    }

    public static List insertAds$default(VideoAdDataUtils videoAdDataUtils, List list, int interval, int mask, Object obj) {
        // When bit 2 of the mask is set, interval falls back to 10.
        if ((mask & 2) != 0) {
            interval = 10;
        }
        return videoAdDataUtils.insertAds(list, interval);
    }

    // Counts the ads that insertAds placed before the given position.
    public final int countAdsBefore(int position) {
        int count;
        AdView2 config = adConfig;
        if (config != null) {
            count = config.getAdCount();
        } else {
            count = 0;
        }
        adCount = count;
        int result = 0;
        // Ad n sits at index interval*n + n - 1, so it counts once the position passes it. With
        // interval 10, position 22 counts n=1 (22 >= 11) and n=2 (22 >= 22) but not n=3, giving 2.
        // The count comes from the config, not from the list.
        for (int n = 1; n <= count; n++) {
            if (position >= adInterval * n + n) {
                result++;
            }
        }
        return result;
    }

    public final List insertAds(List list, int interval) {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        List mutableList = CollectionsKt.toMutableList(list);
        adInterval = interval;
        try {
            AdView2 config = adConfig;
            boolean needsAds = true;
            int position = 0;
            adCount = config != null ? config.getAdCount() : 0;
            if (!mutableList.isEmpty()) {
                // A list no longer than the interval gets no ads.
                if (mutableList.size() <= adInterval) {
                    needsAds = false;
                }
                if (needsAds) {
                    int maxAds = adCount;
                    if (1 <= maxAds) {
                        int n = 1;
                        while (true) {
                            // The position advances by the interval even when nothing is inserted.
                            // With interval 10, 25 items and 3 ads, ads land at 10 and 21, while
                            // the third target, 32, is past the end and is skipped.
                            position += adInterval;
                            if (position < mutableList.size()) {
                                mutableList.add(position, new Playlist(adFolderId, "video_ad_folder_path"));
                                position++;
                            }
                            if (n == maxAds) {
                                break;
                            }
                            n++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mutableList;
    }

    public final List removeAdFolders(List list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List mutableList = CollectionsKt.toMutableList(list);
        try {
            if (!mutableList.isEmpty()) {
                // Both branches remove every Playlist whose pId equals the placeholder id;
                // removeIf needs API 24.
                if (Build.VERSION.SDK_INT >= 24) {
                    mutableList.removeIf(item -> isAdFolder((Playlist) item));
                } else {
                    Iterator it = mutableList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (((Playlist) it.next()).getPId() == adFolderId) {
                            it.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mutableList;
    }

    public final int toVideoIndex(int videpIndex) {
        // Below the interval no ad precedes the index, which stays as it is; beyond it, the ads
        // counted before it are subtracted.
        return videpIndex < adInterval ? videpIndex : videpIndex - countAdsBefore(videpIndex);
    }
}
