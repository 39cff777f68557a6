/*
 * Turns each event, error, result, cancel and timeout callback, with or without extra data, into
 * one dispatch on the owner bridge. Every handler picks its own name suffix and passes it to one
 * shared helper, which prefixes the suffix and packs the payload, web view, data and activity into
 * a four-element list. Variants without data pass null in the data slot. Methods typed with Object
 * cast the view and activity to WebView and Activity, so any other types raise ClassCastException.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

final class ScriptCallHandler extends CallbackHandler {
    private AdsConnectorListener owner;
    /**
     * Fixed at construction and passed as the second dispatch argument on every call.
     */
    private boolean asyncFlag;

    ScriptCallHandler(AdsConnectorListener owner, boolean async) {
        this.owner = owner;
        this.asyncFlag = async;
    }

    @Override
    public final void handleEvent(JSONObject payload, Object view, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, null, (Activity) activity);
    }

    @Override
    public final void handleEventWithData(JSONObject payload, Object view, Object data, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, data, (Activity) activity);
    }

    @Override
    public final void handleError(JSONObject payload, Object view, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, null, (Activity) activity);
    }

    @Override
    public final void handleErrorWithData(JSONObject payload, Object view, Object data, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, data, (Activity) activity);
    }

    @Override
    public final void handleResult(JSONObject payload, Object view, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, null, (Activity) activity);
    }

    @Override
    public final void handleResultWithData(JSONObject payload, Object view, Object data, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, data, (Activity) activity);
    }

    @Override
    public final void handleCancel(JSONObject payload, Object view, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, null, (Activity) activity);
    }

    @Override
    public final void handleTimeout(JSONObject payload, Object view, Object activity) {
        dispatchToWebView(decodeString("").intern(), payload, (WebView) view, null, (Activity) activity);
    }

    @Override
    public final void handleResultView(JSONObject payload, WebView view, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, null, activity);
    }

    @Override
    public final void handleEventView(JSONObject payload, WebView view, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, null, activity);
    }

    @Override
    public final void handleResultViewWithData(JSONObject payload, WebView view, Object data, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, data, activity);
    }

    @Override
    public final void handleCancelViewWithData(JSONObject payload, WebView view, Object data, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, data, activity);
    }

    @Override
    public final void handleErrorView(JSONObject payload, WebView view, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, null, activity);
    }

    @Override
    public final void handleTimeoutView(JSONObject payload, WebView view, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, null, activity);
    }

    @Override
    public final void handleErrorViewWithData(JSONObject payload, WebView view, Object data, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, data, activity);
    }

    @Override
    public final void handleCancelView(JSONObject payload, WebView view, Activity activity) {
        dispatchToWebView(decodeString("").intern(), payload, view, null, activity);
    }

    private void dispatchToWebView(String suffix, JSONObject payload,
                                    WebView webView, Object data, Activity activity) {
        String hookName = decodeString("").intern() + suffix;
        // Positions are fixed: payload at 0, web view at 1, data (possibly null) at 2 and activity
        // at 3. Arrays.asList returns a fixed-size list, so receivers cannot add or remove
        // entries.
        List<Object> contextHandle = Arrays.asList(payload, webView, data, activity);
        // The third argument is always false for these hooks.
        owner.dispatchAd(hookName, asyncFlag, false, contextHandle);
    }

    // Decodes an obfuscated string literal.
    private static String decodeString(String str) {
        char[] chars = str != null ? str.toCharArray() : null;
        // The chars are first transformed by XorCipher with the long key, and the loop below works
        // on that output.
        char[] decoded = XorCipher.xorChars(-5123814534189026353L, chars);
        // From index 4 on, each char is XORed with one of the first four chars, cycling by i % 4,
        // and with (i - 4) times the key; the long result is cast back to char, keeping its low 16
        // bits. For example, i = 6 uses decoded[2] and 2 times the key.
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ ((i - 4) * -5123814534189026353L));
        }
        // The first four chars serve only as the mixing seed and are dropped, so the result is
        // four chars shorter than the decoded array.
        return new String(decoded, 4, decoded.length - 4);
    }
}
