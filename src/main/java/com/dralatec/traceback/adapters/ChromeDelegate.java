package com.dralatec.traceback.adapters;

import android.webkit.WebChromeClient;

/**
 * Plain WebChromeClient used to probe whether WebView.getWebChromeClient() returns the client that was set.
 */
final class ChromeDelegate extends WebChromeClient {
}
