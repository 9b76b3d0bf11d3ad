/*
 * A player that reports its position and play state and whose source path can be read and set.
 */
package app.media.control;

public interface PlayerControl {
    int getPosition();

    String getSourcePath();

    boolean isPlaying();

    void setSourcePath(String path);
}
