// Stand-in for XAOP's MemoryCacheAspectJ (com.xuexiang:xaop): keeps each method's result in memory, by signature and arguments.
package com.xuexiang.xaop.aspectj;

import com.xuexiang.xaop.annotation.MemoryCache;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MemoryCacheAspectJ {

    private static final MemoryCacheAspectJ INSTANCE = new MemoryCacheAspectJ();

    private final Map<String, Object> cache = new HashMap<>();

    public static MemoryCacheAspectJ aspectOf() {
        return INSTANCE;
    }

    public synchronized Object aroundJoinPoint(ProceedingJoinPoint joinPoint, MemoryCache memoryCache) throws Throwable {
        String key = joinPoint.getSignature().toLongString() + Arrays.toString(joinPoint.getArgs());
        if (!cache.containsKey(key)) {
            cache.put(key, joinPoint.proceed());
        }
        return cache.get(key);
    }
}
