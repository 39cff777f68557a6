package com.dralatec.traceback.adapters;

import com.dralatec.traceback.DralatecLogLevel;

/**
 * Global SDK settings: the enable switch, debug and logging switches and the level filter of the logger.
 */
public final class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();

    private boolean enabled = true;
    private boolean debug;
    private boolean loggingEnabled = true;
    private final LogFilter logger = new LogFilter();

    public static SdkSettings getInstance() {
        return instance;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Debug output is printed only in debug mode while logging is on. */
    public final boolean isDebugEnabled() {
        return debug && loggingEnabled;
    }

    public final boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public final void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public final LogFilter getLogger() {
        return logger;
    }

    /** Prints levels up to and including the configured one (ERROR is the most important). */
    public static final class LogFilter {
        private final DralatecLogLevel level = DralatecLogLevel.WARNING;

        public final boolean shouldPrintLog(DralatecLogLevel candidate) {
            return candidate.ordinal() <= level.ordinal();
        }
    }
}
