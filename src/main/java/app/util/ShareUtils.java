/*
 * Opens the system share chooser for one video or for several, titled with the shareTitle string.
 * Each video's stored URI string is parsed into a Uri and attached as EXTRA_STREAM.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import res.StringRes;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.VideoItem;

public abstract class ShareUtils {
    public static final void shareVideo(Context context, VideoItem video) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(video, "video");
        Uri uri = Uri.parse(video.getUri());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A single share uses the video's own MIME type.
        intent.setType(video.getMimeType());
        context.startActivity(Intent.createChooser(intent, context.getString(StringRes.shareTitle)));
    }

    public static final void shareVideos(Context context, List videoList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoList, "videoList");
        ArrayList uris = new ArrayList();
        Iterator it = videoList.iterator();
        while (it.hasNext()) {
            Uri uri = Uri.parse(((VideoItem) it.next()).getUri());
            Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
            uris.add(uri);
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("video/*");
        context.startActivity(Intent.createChooser(intent, context.getString(StringRes.shareTitle)));
    }
}
