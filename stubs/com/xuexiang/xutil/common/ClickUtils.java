// Stand-in for XUtil's ClickUtils (com.xuexiang:xutil): press twice within an interval to exit.
package com.xuexiang.xutil.common;

public final class ClickUtils {

    private static long lastPress;

    private ClickUtils() {
    }

    /** The first press calls onRetry(); a second press within intervalMs calls onExit(). */
    public static void exitBy2Click(long intervalMs, OnClick2ExitListener listener) {
        long now = System.currentTimeMillis();
        if (now - lastPress < intervalMs) {
            listener.onExit();
        } else {
            lastPress = now;
            listener.onRetry();
        }
    }

    public interface OnClick2ExitListener {

        /** First press: tell the user to press again. */
        void onRetry();

        /** Second press: exit. */
        void onExit();
    }
}
