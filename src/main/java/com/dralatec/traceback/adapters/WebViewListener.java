package com.dralatec.traceback.adapters;

import android.webkit.WebView;

/**
 * Observer of a tracked WebView: page updates, command URLs, navigations and prompts.
 */
public interface WebViewListener {
    void onPageUpdate(WebView view);

    void onCommand(WebView view, String url, String command);

    void onNavigation(WebView view, String url, boolean isRedirect);

    void onPrompt(WebView view, String message);
}
