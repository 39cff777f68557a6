package com.dralatec.traceback.adapters;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A helper class that helps initialize and track the web view's events.
 * This class wraps around the {@link WebViewHolder} to attach "listeners" to the web views.
 */
@SuppressWarnings({"WeakerAccess", "CanBeFinal", "MismatchedQueryAndUpdateOfCollection"})
public final class WebViewTracker implements WebViewListener {
    private WebViewHolder wrapper;

    private String urlPrefix;

    private static Map<WebView, WebViewTracker> instances = new WeakHashMap<>();

    private Set<WebViewListener> listeners = new HashSet<>();

    private boolean delegateToClient;

    private WebViewTracker(WebView web, String urlPrefix, boolean delegateToClient) {
        this.urlPrefix = urlPrefix;

        this.wrapper = new WebViewHolder(web);

        this.delegateToClient = delegateToClient;

        final WebViewTracker self = this;

        wrapper.attachViewClient(new WebViewClient() {
            private boolean redirected = false;
            private boolean pageStarted = false;
            private boolean pageFinished = false;
            private String preUrl = null;

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                self.onPageUpdate(view);
                pageStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                self.onPageUpdate(view);

                pageStarted = false;
                redirected = false;
                pageFinished = true;

                if (preUrl == null) {
                    preUrl = view.getOriginalUrl();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                boolean ret = false;

                boolean tracebackUrl = url.startsWith(urlPrefix);
                if (tracebackUrl) {
                    ret = true;
                    preUrl = view.getOriginalUrl();

                    String callType = url.substring(urlPrefix.length());

                    self.onCommand(view, urlPrefix, callType);
                }

                if (ret) {
                    return true;
                }

                if (preUrl == null) {
                    preUrl = view.getOriginalUrl();
                }

                final boolean isRedirect = pageStarted && pageFinished
                        || view.getOriginalUrl() != null && preUrl != null &&
                        !view.getOriginalUrl().equals(preUrl);

                self.onNavigation(view, url, isRedirect);

                pageFinished = true;
                pageStarted = false;

                WebViewClient overriddenClient = wrapper.getClient().getHandler();
                boolean isUserHandler = overriddenClient != null && !overriddenClient.getClass().equals(WebViewClient.class);

                if (delegateToClient && !isUserHandler) {
                    return WebViewHelper.openIntent(view, url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });

        wrapper.attachChromeClient(new WebChromeClient() {
            private boolean prepared = false;

            @Override
            public boolean onJsPrompt(WebView view, String url, String command, String defaultValue, JsPromptResult result) {
                self.onPrompt(view, command);

                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100 && !prepared) {
                    prepared = true;

                    self.onPageUpdate(view);
                }
            }
        });


    }

    /**
     * Does an automatic check if the {@link WebView} is already registered with the helper, and returns it's instance,
     * otherwise creates a new instance, and returns that.
     * @param web		The web view object.
     * @param urlPrefix	The url prefix that marks command urls.
     * @param delegateToClient	Whether to open urls through the helper when no own client handles them.
     * @return The WebViewTracker.
     */
    public static WebViewTracker getInstance(WebView web, String urlPrefix, boolean delegateToClient) {
        WebViewTracker tracker = instances.get(web);
        if (tracker == null) {
            tracker = new WebViewTracker(web, urlPrefix, delegateToClient);
            instances.put(web, tracker);
        }
        return tracker;
    }

    /**
     * Simple listener subscription method.
     * @param listener	The listener.
     */
    public void addListener(WebViewListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Simple listener desubscription method.
     * @param listener	The listener.
     */
    public void removeListener(WebViewListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Checks whether the page is loading.
     * @return	The wrapper's attached state.
     */
    public boolean isPageLoading() {
        return wrapper.isAttached();
    }

    /**
     * Grants access to the wrapped {@link WebView} object.
     * @return The wrapped web view object.
     */
    public WebView getWebView() {
        return wrapper.getView();
    }

    /**
     * Grants access to the wrapper's {@link NativeCallHandler} callback handler object.
     * @return The method call handler that's used for the view clients.
     */
    public NativeCallHandler getClient() {
        return wrapper.getClient();
    }

    @Override
    public void onPageUpdate(WebView view) {
        // iterate over a copy of the listeners
        Set<WebViewListener> listeners = new HashSet<>(this.listeners);
        for (WebViewListener l : listeners) {
            if (l != null) {
                l.onPageUpdate(view);
            }
        }
    }

    @Override
    public void onCommand(WebView view, String url, String content) {
        // iterate over a copy of the listeners
        Set<WebViewListener> listeners = new HashSet<>(this.listeners);
        for (WebViewListener l : listeners) {
            if (l != null) {
                l.onCommand(view, url, content);
            }
        }
    }

    @Override
    public void onNavigation(WebView view, String url, boolean redirected) {
        // iterate over a copy of the listeners
        Set<WebViewListener> listeners = new HashSet<>(this.listeners);
        for (WebViewListener l : listeners) {
            if (l != null) {
                l.onNavigation(view, url, redirected);
            }
        }
    }

    @Override
    public void onPrompt(WebView view, String response) {
        // iterate over a copy of the listeners
        Set<WebViewListener> listeners = new HashSet<>(this.listeners);
        for (WebViewListener l : listeners) {
            if (l != null) {
                l.onPrompt(view, response);
            }
        }
    }
}
