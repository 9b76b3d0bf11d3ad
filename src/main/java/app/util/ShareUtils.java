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
    /**
     * Sends one video with its own MIME type, through a chooser shown every time.
     */
    public static final void shareVideo(Context context, VideoItem video) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(video, "video");
        Uri parse = Uri.parse(video.getUri());
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", parse);
        intent.setType(video.getMimeType());
        // Started with no extra flags, so the context should be an Activity; otherwise
        // startActivity may throw.
        context.startActivity(Intent.createChooser(intent, context.getString(StringRes.shareTitle)));
    }

    /**
     * Sends all URIs in one SEND_MULTIPLE intent. An empty list still opens the chooser.
     */
    public static final void shareVideos(Context context, List videoList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoList, "videoList");
        ArrayList arrayList = new ArrayList();
        Iterator it = videoList.iterator();
        while (it.hasNext()) {
            Uri parse = Uri.parse(((VideoItem) it.next()).getUri());
            Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
            arrayList.add(parse);
        }
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        // A shared wildcard type covers items whose own MIME types differ.
        intent.setType("video/*");
        context.startActivity(Intent.createChooser(intent, context.getString(StringRes.shareTitle)));
    }
}
