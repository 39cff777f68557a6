/*
 * Sits between a WebView and its chrome handling, sending each WebChromeClient callback overridden
 * here to two clients in turn. The wrapped client is called first inside a try/catch, so any
 * Throwable it raises is passed to TraceLogger.logError and never reaches the WebView. Then the
 * fallback client gets the same arguments, or the WebChromeClient defaults run when there is no
 * fallback, and that second call alone supplies any return value. All log texts come from a static
 * character table read by decode, and call() hands either stored client back by name.
 */
package com.dralatec.traceback.adapters;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A proxy for the WebChromeClient class that forwards each callback to a
 * wrapped client and then to a fallback client.
 */
public final class ChromeClientProxy extends WebChromeClient implements CallableFunction {

    /**
     * Packed table of every decoded string in this class; decode reads contiguous slices of it,
     * and the slices used run back to back from offset 0 to 1051, the table's full length.
     */
    private static char[] encodedChars;
    /**
     * Mixed into each decoded character as index * xorKey, so equal stored characters at different
     * positions decode differently.
     */
    private static long xorKey;

    /**
     * Client whose callbacks decide the outcome; may be null, in which case each callback runs the
     * WebChromeClient default instead.
     */
    private WebChromeClient fallbackClient;
    /**
     * Client called first on every callback; its return values are discarded and its exceptions
     * are logged, not rethrown.
     */
    private WebChromeClient wrappedClient;

    static {
        try {
            // The length must be at least the highest offset plus length that decode is asked for
            // (1031 + 20 = 1051), or decode would index past the end.
            char[] table = new char[1051];
            // Each pair of ISO-8859-1 bytes becomes one char through asCharBuffer, which uses the
            // buffer's default big-endian order.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1051);
            encodedChars = table;
            xorKey = 3943301317469370079L;
        } catch (Throwable e) {
            // Any failure here aborts class initialization, so later attempts to use the class
            // fail with a class-loading error rather than working with an empty table.
            throw rethrow(e);
        }
    }

    /**
     * Only this constructor assigns the two fields; a null wrappedClient is not rejected here, but
     * it makes each callback throw inside its try block, so every event is logged as an error.
     */
    public ChromeClientProxy(final WebChromeClient fallbackClient, final WebChromeClient wrappedClient) {
        this.fallbackClient = fallbackClient;
        this.wrappedClient = wrappedClient;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        try {
            // Runs before the fallback, so the wrapped client always sees the event first, even
            // when the fallback or default later throws.
            wrappedClient.onProgressChanged(view, newProgress);
        } catch (Throwable e) {
            // Every log call in this class passes the same first string (table slice 0 to 23); the
            // second string picks out the callback, starting at offset 24 here, where the first
            // slice ends.
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(24, '\ub1e7', 38).intern(), e);
        }

        // Exceptions from the fallback or from super are not caught, so unlike the wrapped
        // client's they reach the WebView's caller.
        if (fallbackClient != null) {
            fallbackClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            wrappedClient.onReceivedTitle(view, title);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(62, '\0', 36).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            wrappedClient.onReceivedIcon(view, icon);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(98, '\u023e', 35).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        try {
            wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(133, '\u1ba1', 43).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        try {
            wrappedClient.onShowCustomView(view, callback);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(176, '\u3212', 37).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        try {
            wrappedClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Throwable e) {
            // Shares its message slice (176, 37 chars) with the two-argument overload, so logs do
            // not tell the two overloads apart.
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(176, '\u3212', 37).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onShowCustomView(view, requestedOrientation, callback);
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public final void onHideCustomView() {
        try {
            wrappedClient.onHideCustomView();
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(213, '\ub68a', 37).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        try {
            // Both clients receive the same resultMsg; whatever the wrapped client returns is
            // dropped, so only the fallback or default decides whether a new window is reported as
            // created.
            wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } catch (Throwable e) {
            TraceLogger
                    .logError(
                            decode(0, '\0', 24).intern(),
                            decode(250, '\0', 35).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public final void onRequestFocus(WebView view) {
        try {
            wrappedClient.onRequestFocus(view);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(285, '\0', 35).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public final void onCloseWindow(WebView window) {
        try {
            wrappedClient.onCloseWindow(window);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(320, '\ud9aa', 34).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Even if the wrapped client returns true to claim the alert, the WebView only sees
            // the fallback's or default's answer, so the wrapped client cannot suppress the
            // dialog.
            wrappedClient.onJsAlert(view, url, message, result);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(354, '\0', 30).intern(), e);
        }

        // The same JsResult object goes to both clients, so each can act on it.
        if (fallbackClient != null) {
            return fallbackClient.onJsAlert(view, url, message, result);
        } else {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            wrappedClient.onJsConfirm(view, url, message, result);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(384, '\0', 32).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onJsConfirm(view, url, message, result);
        } else {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        try {
            wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(416, '\0', 31).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        try {
            wrappedClient.onJsBeforeUnload(view, url, message, result);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(447, '\0', 37).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onJsBeforeUnload(view, url, message, result);
        } else {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
            long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            // Deprecated callbacks are still forwarded in the same order and protected the same
            // way as current ones.
            wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(484, '\0', 44).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
                    totalQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota,
            WebStorage.QuotaUpdater quotaUpdater) {
        try {
            wrappedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(528, '\ub091', 45).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        try {
            wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Throwable e) {
            TraceLogger
                    .logError(
                            decode(0, '\0', 24).intern(),
                            decode(573, '\0', 55).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        try {
            wrappedClient.onGeolocationPermissionsHidePrompt();
        } catch (Throwable e) {
            TraceLogger
                    .logError(
                            decode(0, '\0', 24).intern(),
                            decode(628, '\u6d24', 55).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        try {
            wrappedClient.onPermissionRequest(request);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(683, '\0', 40).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            wrappedClient.onPermissionRequestCanceled(request);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(723, '\0', 48).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        try {
            // The boolean from the wrapped client is ignored; the timeout decision comes from the
            // fallback or from super.
            wrappedClient.onJsTimeout();
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(771, '\0', 32).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onJsTimeout();
        } else {
            return super.onJsTimeout();
        }
    }

    @Override
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(803, '\u0cc6', 37).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage message) {
        try {
            wrappedClient.onConsoleMessage(message);
        } catch (Throwable e) {
            // Uses the same message slice (803, 37 chars) as the deprecated three-argument
            // overload.
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(803, '\u0cc6', 37).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onConsoleMessage(message);
        } else {
            return super.onConsoleMessage(message);
        }
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        try {
            // The wrapped client's poster is computed and thrown away; the bitmap shown comes only
            // from the fallback or the default.
            wrappedClient.getDefaultVideoPoster();
        } catch (Throwable e) {
            TraceLogger
                    .logError(
                            decode(0, '\0', 24).intern(),
                            decode(840, '\0', 42).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.getDefaultVideoPoster();
        } else {
            return super.getDefaultVideoPoster();
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        try {
            // As with the poster, the progress view built here is discarded.
            wrappedClient.getVideoLoadingProgressView();
        } catch (Throwable e) {
            TraceLogger
                    .logError(
                            decode(0, '\0', 24).intern(),
                            decode(882, '\0', 48).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.getVideoLoadingProgressView();
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            // The same callback reaches both clients, so it may be invoked by either or both of
            // them.
            wrappedClient.getVisitedHistory(callback);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(930, '\0', 38).intern(), e);
        }

        if (fallbackClient != null) {
            fallbackClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        try {
            // Both clients get the same filePathCallback, while only the second call's boolean
            // tells the WebView whether a chooser is being shown.
            wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } catch (Throwable e) {
            TraceLogger.logError(
                    decode(0, '\0', 24).intern(),
                    decode(968, '\0', 38).intern(), e);
        }

        if (fallbackClient != null) {
            return fallbackClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public final Object call(String function, List<Object> parameters, CallContext context,
            Environment environment) {
        // Names are compared against two decoded strings (slices 1006 to 1030 and 1031 to 1050); a
        // null function name throws NullPointerException here, because equals is called on it.
        if (function.equals(decode(1006, '\u6da1', 25).intern())) {
            return fallbackClient;
        } else if (function.equals(decode(1031, '\ufc97', 20).intern())) {
            return wrappedClient;
        } else {
            // Any name other than the two recognized ones yields null, which is also what a
            // matching name returns when that client field is null.
            return null;
        }
    }

    // Decodes a string stored in the packed character table.
    private static String decode(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Multiplication binds tighter than XOR, so index * xorKey is a long, the char
            // operands widen to long, the (int) cast keeps the low 32 bits and the (char) cast
            // keeps the low 16; at index 0 the product is 0, so the first character is just the
            // stored char XOR key, and with key '\0' only the positional term changes the stored
            // value.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ key);
        }
        // A fresh String is built on every call; callers intern it, so repeated decodes of the
        // same slice return one shared instance.
        return new String(chars);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked Throwable can be thrown
        // without a throws clause; the method never returns normally, and writing throw rethrow(e)
        // tells the compiler the catch block cannot complete.
        throw (T) thrown;
    }
}
