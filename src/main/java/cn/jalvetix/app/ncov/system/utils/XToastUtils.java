/*
 * Shows toasts from any thread: the private show() displays at once on the main thread and
 * otherwise posts the same call to the main looper. The public methods differ only in context and
 * length: info, success and the plain toast are short, while warning, error and showMessage are
 * long.
 */
package cn.jalvetix.app.ncov.system.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xuexiang.xui.XUI;

/**
 * Toasts; callable from any thread, they are shown on the main thread.
 */
public final class XToastUtils {

    private XToastUtils() {
    }

    private static void show(final Context context, final String message, final int duration) {
        // Toast.makeText needs a looper thread, so calls from worker threads go through a
        // main-thread Handler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
        }
    }

    public static void toast(String message) {
        show(XUI.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void toast(String message, int duration) {
        show(XUI.getContext(), message, duration);
    }

    /**
     * The application context is passed on, so a posted toast does not hold on to the caller's
     * activity.
     */
    public static void toast(Context context, String message) {
        show(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    public static void info(String message) {
        show(XUI.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void success(String message) {
        show(XUI.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void warning(String message) {
        show(XUI.getContext(), message, Toast.LENGTH_LONG);
    }

    public static void error(String message) {
        show(XUI.getContext(), message, Toast.LENGTH_LONG);
    }

    /** A longer message, e.g. an error explained by a device SDK. */
    public static void showMessage(Activity activity, String message) {
        show(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
    }
}
