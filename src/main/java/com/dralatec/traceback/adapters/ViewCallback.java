package com.dralatec.traceback.adapters;

import android.webkit.WebViewClient;

/**
 * Accepts the found slots that hold WebViewClient instances (the client set on a WebView).
 */
final class ViewCallback implements ListenerCallback {
    @Override
    public final boolean accept(AdEvent node) {
        return node.get() instanceof WebViewClient;
    }
}
