/*
 * Holds a WebView weakly and installs wrapper clients on it. Each attach method reads the view's
 * current client through WebViewHelper, wraps it together with the supplied client, and sets the
 * wrapper on the view. Success is recorded in a flag, and the view-client wrapper is kept so
 * getClient can return it.
 */
package com.dralatec.traceback.adapters;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Web view holder class.
 */
public final class WebViewHolder {

    private static int[] stringKey = {};

    /**
     * Every reference is weak, so the holder keeps neither the view nor its wrappers alive, and
     * any getter may return null once they are collected.
     */
    private WeakReference<WebView> viewRef;
    private WeakReference<NativeCallHandler> clientRef;
    private WeakReference<Object> chromeClientRef;
    private boolean attached;
    private boolean chromeAttached;

    public WebViewHolder(WebView view) {
        viewRef = new WeakReference<WebView>(view);
    }

    public WebView getView() {
        return viewRef.get();
    }

    public NativeCallHandler getClient() {
        // Returns null if no view-client wrapper was ever created or it has been collected.
        if (clientRef == null) {
            return null;
        }
        return clientRef.get();
    }

    public void attachViewClient(WebViewClient client) {
        WebView view = viewRef.get();
        // A collected view leaves nothing to attach to, so the flag is cleared rather than left
        // over from an earlier attach.
        if (view == null) {
            attached = false;
            return;
        }

        try {
            // The current client is read before it is replaced so that the wrapper can be built
            // around it.
            WebViewClient delegate = WebViewHelper.obtainWebViewClient(view);

            ForwardingWebViewClient forwardingClient = new ForwardingWebViewClient(delegate, client);

            clientRef = new WeakReference<NativeCallHandler>(forwardingClient);

            view.setWebViewClient(forwardingClient);
            attached = true;
        } catch (Exception e) {
            // Any failure while reading or replacing the client is logged and recorded as not
            // attached instead of propagating.
            TraceLogger.logVerbose(decodeString(new int[]{}, 16).intern(), decodeString(new int[]{}, 27).intern(), e);
            attached = false;
        }
    }

    public void attachChromeClient(WebChromeClient chromeClient) {
        WebView view = viewRef.get();
        if (view == null) {
            chromeAttached = false;
            return;
        }

        try {
            WebChromeClient delegate = WebViewHelper.obtainWebChromeClient(view);

            ChromeClientProxy forwardingClient = new ChromeClientProxy(delegate, chromeClient);

            chromeClientRef = new WeakReference<Object>(forwardingClient);

            view.setWebChromeClient(forwardingClient);
            chromeAttached = true;
        } catch (Exception e) {
            TraceLogger.logVerbose(decodeString(new int[]{}, 16).intern(), decodeString(new int[]{}, 29).intern(), e);
            chromeAttached = false;
        }
    }

    public boolean isAttached() {
        return attached;
    }

    // Decodes an obfuscated string constant stored as pairs of ints, four chars per block.
    private static String decodeString(int[] data, int length) {
        // Each pair of ints carries one four-char block, taken from the high and low 16 bits of
        // each int and run through BlockDecoder with a copy of stringKey. The length argument then
        // trims the padded output.
        char[] block = new char[4];
        char[] out = new char[data.length << 1];
        int[] key = stringKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockDecoder.decode(block, key, false);
            int pos = i << 1;
            out[pos] = block[0];
            out[pos + 1] = block[1];
            out[pos + 2] = block[2];
            out[pos + 3] = block[3];
        }
        return new String(out, 0, length);
    }

}
