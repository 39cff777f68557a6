package com.dralatec.traceback;

/**
 * Global logging switch of the SDK.
 */
public final class LogUtils {
    public static boolean logDebug;

    private LogUtils() {
    }
}
