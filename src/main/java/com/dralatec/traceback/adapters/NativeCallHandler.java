package com.dralatec.traceback.adapters;

import android.webkit.WebViewClient;

/**
 * A forwarding WebViewClient, asked for the client it wraps.
 */
public interface NativeCallHandler {
    WebViewClient getHandler();
}
