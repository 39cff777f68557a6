package com.dralatec.traceback.adapters;

/**
 * Holder kept by {@link ActivityTracker}.
 */
final class CallbackList {
}
