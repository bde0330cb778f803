// Stand-in for XAOP's PermissionAspectJ (com.xuexiang:xaop): proceeds only when every permission is granted.
package com.xuexiang.xaop.aspectj;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.annotation.Permission;

import org.aspectj.lang.ProceedingJoinPoint;

public class PermissionAspectJ {

    private static final PermissionAspectJ INSTANCE = new PermissionAspectJ();

    public static PermissionAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {
        for (String name : permission.value()) {
            // A missing permission only logs and skips the call, whereas the library asks the user
            // and proceeds once granted.
            if (ContextCompat.checkSelfPermission(XAOP.getContext(), name) != PackageManager.PERMISSION_GRANTED) {
                Log.w("XAOP", "permission not granted: " + name);
                return null;
            }
        }
        return joinPoint.proceed();
    }
}
