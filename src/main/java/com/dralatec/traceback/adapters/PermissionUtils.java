/*
 * Tells whether the calling process or this app holds a permission, via
 * checkCallingOrSelfPermission compared with PERMISSION_GRANTED.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime-permission check.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
