package com.dralatec.keeva;

/**
 * Switches of the Keeva key-value library.
 */
public final class KeevaConfig {
    /** When set, Keeva logs every store operation. */
    public static boolean logDebug;

    private KeevaConfig() {
    }
}
