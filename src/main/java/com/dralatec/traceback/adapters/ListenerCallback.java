package com.dralatec.traceback.adapters;

/**
 * Decides whether a slot found by the reflective search holds the wanted listener or client.
 */
public interface ListenerCallback {
    boolean accept(AdEvent node);
}
