/*
 * Returns a fixed version name through a static getter; the private constructor leaves INSTANCE as
 * the only object.
 */
package app.ads.facebook;

public final class VersionInfo {
    public static final String getVersionName() {
        return "6.19.0";
    }

    
    public static final VersionInfo INSTANCE = new VersionInfo();

    private VersionInfo() {
    }
}
