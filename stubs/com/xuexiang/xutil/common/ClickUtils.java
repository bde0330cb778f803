// Stand-in for XUtil's ClickUtils (com.xuexiang:xutil): press twice within an interval to exit.
package com.xuexiang.xutil.common;

public final class ClickUtils {

    private static long lastPress;

    private ClickUtils() {
    }

    /** The first press calls d(); a second press within intervalMs calls e(). */
    public static void a(long intervalMs, OnClick2ExitListener listener) {
        long now = System.currentTimeMillis();
        if (now - lastPress < intervalMs) {
            listener.e();
        } else {
            lastPress = now;
            listener.d();
        }
    }

    public interface OnClick2ExitListener {

        /** First press: tell the user to press again. */
        void d();

        /** Second press: exit. */
        void e();
    }
}
