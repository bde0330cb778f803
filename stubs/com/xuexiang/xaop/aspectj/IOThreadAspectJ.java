// Stand-in for XAOP's IOThreadAspectJ (com.xuexiang:xaop): runs the method on a worker thread.
package com.xuexiang.xaop.aspectj;

import com.xuexiang.xaop.annotation.IOThread;

import org.aspectj.lang.ProceedingJoinPoint;

public class IOThreadAspectJ {

    private static final IOThreadAspectJ INSTANCE = new IOThreadAspectJ();

    public static IOThreadAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(final ProceedingJoinPoint joinPoint, IOThread ioThread) {
        new Thread(() -> {
            try {
                joinPoint.proceed();
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }, "XAOP-IO").start();
        return null;
    }
}
