/*
 * Holds shared state for looping playback between two points, A and B: whether each loop flag is
 * set, each point's playing position and its progress as a fraction of the total, the video, and
 * paused and seeking flags. Companion.getInstance creates the single instance lazily, with
 * double-checked locking on the volatile field. All callers get the same object, and reset returns
 * every field to its starting value at once.
 */
package com.fenvaro.videoplayer;

import model.VideoItem;

public final class ABCycleHelper {
    public static final Companion Companion = new Companion();

    /**
     * volatile lets the double-checked locking hand other threads a fully built instance.
     */
    private static volatile ABCycleHelper instance;


    private boolean aLoop;
    private boolean bLoop;
    private double aProgress;
    private double bProgress;
    private int aPlayingPosition;
    private int bPlayingPosition;
    private VideoItem video;
    private boolean paused;
    private boolean seeking;

    public static final class Companion {
        private Companion() {
        }

        public static ABCycleHelper getInstance() {
            // The unlocked check skips the lock once the instance exists. The second check inside
            // the lock stops two threads that both saw null from each creating one.
            if (instance
                    == null) {
                synchronized (ABCycleHelper.class) {
                    if (instance
                            == null) {
                        instance
                                = new ABCycleHelper();
                    }
                }
            }
            return instance
                    ;
        }
    }

    /**
     * Returns every field to its starting value and drops the video reference.
     */
    public final void reset() {
        video = null;
        aLoop = false;
        bLoop = false;
        aProgress = 0.0;
        bProgress = 0.0;
        aPlayingPosition = 0;
        bPlayingPosition = 0;
        paused = false;
        seeking = false;
    }

    public final int getAPlayingPosition() {
        return aPlayingPosition;
    }

    public final double getAProgress() {
        return aProgress;
    }

    public final int getBPlayingPosition() {
        return bPlayingPosition;
    }

    public final double getBProgress() {
        return bProgress;
    }

    public final void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public final boolean isSeeking() {
        return seeking;
    }

    public final void setALoop(boolean aLoop) {
        this.aLoop = aLoop;
    }

    public final boolean isALoop() {
        return aLoop;
    }

    public final void setBLoop(boolean bLoop) {
        this.bLoop = bLoop;
    }

    public final boolean isBLoop() {
        return bLoop;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setAPlayingPosition(int position) {
        aPlayingPosition = position;
    }

    /**
     * Stores currentPosition/total as a fraction, e.g. 30000 of 120000 gives 0.25. Position 0
     * yields 0.0 without dividing.
     */
    public final void updateAProgress(int currentPosition, int total) {
        if (currentPosition == 0) {
            aProgress = 0.0;
        } else {
            aProgress = (double) currentPosition / total;
        }
    }

    public final void setBPlayingPosition(int position) {
        bPlayingPosition = position;
    }

    /**
     * Same rule as updateAProgress, for point B.
     */
    public final void updateBProgress(int currentPosition, int total) {
        if (currentPosition == 0) {
            bProgress = 0.0;
        } else {
            bProgress = (double) currentPosition / total;
        }
    }

    public final void setVideo(VideoItem videoItem) {
        video = videoItem;
    }

    /**
     * The video, paused and seeking fields are left out of this string.
     */
    @Override
    public String toString() {
        return "ABCycleHelper( isALoop=" +
                aLoop + ", isBLoop=" +
                bLoop + ", aProgress=" +
                aProgress + ", bProgress=" +
                bProgress + ", aPlayingPosition=" +
                aPlayingPosition + ", bPlayingPosition=" +
                bPlayingPosition + ")";
    }
}
