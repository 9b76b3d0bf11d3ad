/*
 * Returns a fixed build version string through a static getter; the private constructor leaves
 * INSTANCE as the only object.
 */
package app.ads.facebook;

public final class BuildInfo {
    public static final String getVersion() {
        return "6.19.0.1";
    }

    
    public static final BuildInfo INSTANCE = new BuildInfo();

    private BuildInfo() {
    }
}
