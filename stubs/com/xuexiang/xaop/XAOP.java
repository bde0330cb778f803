// Stand-in for XAOP's XAOP (com.xuexiang:xaop): keeps the application context for the aspects.
package com.xuexiang.xaop;

import android.app.Application;
import android.content.Context;

public final class XAOP {

    private static Application app;

    private XAOP() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Context getContext() {
        return app;
    }
}
