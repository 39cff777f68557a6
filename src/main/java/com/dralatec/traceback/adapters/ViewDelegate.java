package com.dralatec.traceback.adapters;

import android.webkit.WebViewClient;

/**
 * Plain WebViewClient used to probe whether WebView.getWebViewClient() returns the client that was set.
 */
final class ViewDelegate extends WebViewClient {
}
