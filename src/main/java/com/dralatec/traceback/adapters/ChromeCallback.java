package com.dralatec.traceback.adapters;

import android.webkit.WebChromeClient;

/**
 * Accepts the found slots that hold WebChromeClient instances (the chrome client set on a WebView).
 */
final class ChromeCallback implements ListenerCallback {
    @Override
    public final boolean accept(AdEvent node) {
        return node.get() instanceof WebChromeClient;
    }
}
