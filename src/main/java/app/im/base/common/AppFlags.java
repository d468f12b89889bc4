/*
 * Keeps one process-wide static boolean, false at startup and overwritten by each setFlag call;
 * the private constructor blocks instances.
 */
package app.im.base.common;

/** Set while the app hands over to a system screen (file or album picker), so leaving is not taken as going to the background. */
public final class AppFlags {
    private static boolean flag;

    private AppFlags() {
    }

    public static void setFlag(boolean value) {
        flag = value;
    }
}
