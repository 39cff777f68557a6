package com.dralatec.traceback.adapters;

/**
 * A listener put in front of an ad SDK's listener: it reports each callback and hands it on to the
 * original listener, which it gives back.
 */
public interface InterstitialEventSink {
    Object getDelegate();
}
