package com.dralatec.traceback.adapters;

/**
 * ProGuard detection: tells whether the app was shrunk with its classes renamed, in which case the
 * descriptors probe an ad SDK through a class literal instead of looking its class up by name.
 */
final class Prode {

    /** True when this class no longer carries its source name. */
    static boolean isEnabled() {
        return !Prode.class.getName().equals("com.dralatec.traceback.adapters.Prode");
    }
}
