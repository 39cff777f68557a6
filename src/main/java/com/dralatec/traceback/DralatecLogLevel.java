package com.dralatec.traceback;

/**
 * Log levels of the SDK, from the most to the least important.
 */
public enum DralatecLogLevel {
    ERROR, WARNING, INFO, DEBUG, VERBOSE
}
