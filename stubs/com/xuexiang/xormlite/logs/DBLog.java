// Stand-in for XORMLite's DBLog (com.xuexiang:xormlite): database log lines.
package com.xuexiang.xormlite.logs;

import android.util.Log;

public final class DBLog {

    private static final String TAG = "XORMLite";

    private DBLog() {
    }

    public static void e(String message) {
        Log.i(TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
