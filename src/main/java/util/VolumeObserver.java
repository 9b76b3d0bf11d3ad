/*
 * Watches system volume broadcasts and reports when the music stream is audible or silent.
 * register stores the listener and registers a new VolumeReceiver on the constructor's context,
 * and unregister removes it again. On each broadcast the inner receiver reads the enclosing
 * observer's AudioManager and listener. unregister does nothing until register has run.
 */
package util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

public final class VolumeObserver {

    public static final Companion companion = new Companion(null);
    private final Context context;
    private AudioManager audioManager;
    private VolumeChangeListener listener;
    private VolumeReceiver receiver;

    public static interface VolumeChangeListener {
        void onVolumeUp();

        void onVolumeZero();
    }

    /**
     * This is an inner, non-static class, so it can read the observer's audioManager and listener.
     */
    public final class VolumeReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Other streams than STREAM_MUSIC and a missing extra (-1) are ignored.
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.media.VOLUME_CHANGED_ACTION") && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                // -1 means there is no AudioManager; it matches neither branch below, so no
                // callback fires.
                int currentVolume = VolumeObserver.this.audioManager != null ? VolumeObserver.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
                // Any level above zero calls onVolumeUp, even when the volume went down, for
                // example from 5 to 4.
                if (currentVolume > 0) {
                    if (VolumeObserver.this.listener != null) {
                        VolumeObserver.this.listener.onVolumeUp();
                        return;
                    }
                    return;
                }
                if (currentVolume == 0) {
                    if (VolumeObserver.this.listener != null) {
                        VolumeObserver.this.listener.onVolumeZero();
                    }
                }
            }
        }
    }

    /**
     * Looks up the audio service once; if the context returns something other than an
     * AudioManager, the field stays null and broadcasts are ignored.
     */
    public VolumeObserver(Context context) {
        AudioManager audioManager;
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        Object systemService = context.getSystemService(Context.AUDIO_SERVICE);
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        } else {
            audioManager = null;
        }
        this.audioManager = audioManager;
    }

    /**
     * Replaces the listener and creates a new receiver on each call; only the newest receiver is
     * kept in the field that unregister later removes.
     */
    public final void register(VolumeChangeListener volumeChangeListener) {
        Intrinsics.checkNotNullParameter(volumeChangeListener, "volumeChangeListener");
        this.listener = volumeChangeListener;
        this.receiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        VolumeReceiver volumeReceiver = this.receiver;
        if (volumeReceiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Exported, so the system volume broadcast can reach the receiver.
                this.context.registerReceiver(volumeReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(volumeReceiver, filter);
            }
        }
    }

    /**
     * Clearing the receiver field makes a second call do nothing, instead of unregisterReceiver
     * throwing an IllegalArgumentException.
     */
    public final void unregister() {
        VolumeReceiver volumeReceiver = this.receiver;
        if (volumeReceiver != null) {
            Intrinsics.checkNotNull(volumeReceiver);
            this.context.unregisterReceiver(volumeReceiver);
            this.receiver = null;
        }
    }

    /**
     * Holds no members; the constructor taking a DefaultConstructorMarker only delegates to the
     * private one so that the static companion field can be created.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
