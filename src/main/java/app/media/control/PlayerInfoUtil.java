/*
 * Static helpers over a PlayerControl that ignore the player: the source name is always null and
 * the state code is always -1.
 */
package app.media.control;

public abstract class PlayerInfoUtil {
    public static String getSourceName(PlayerControl player) {
        return null;
    }

    public static int getStateCode(PlayerControl player) {
        return -1;
    }
}
