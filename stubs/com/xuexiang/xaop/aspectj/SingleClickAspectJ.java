// Stand-in for XAOP's SingleClickAspectJ (com.xuexiang:xaop): drops a second click on the same view within 1 second.
package com.xuexiang.xaop.aspectj;

import android.os.SystemClock;
import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;

import org.aspectj.lang.ProceedingJoinPoint;

public class SingleClickAspectJ {

    private static final long INTERVAL_MS = 1000;
    private static final SingleClickAspectJ INSTANCE = new SingleClickAspectJ();

    private View lastView;
    private long lastTime;

    public static SingleClickAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
            }
        }
        long now = SystemClock.elapsedRealtime();
        if (view == lastView && now - lastTime < INTERVAL_MS) {
            return null;
        }
        lastView = view;
        lastTime = now;
        return joinPoint.proceed();
    }
}
