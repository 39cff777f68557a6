package com.dralatec.traceback.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.keeva.Base64;

import java.util.List;

/**
 * Helpers for finding the WebViewClient and WebChromeClient set on a WebView,
 * loading encoded content into a WebView and opening intent URIs.
 */
public final class WebViewHelper {

    private static long xorKey;
    private static char[] charTable;

    static {
        initTables();
    }


    /** Set until the reflection probes have been run once. */
    private static boolean firstRun = true;

    /** Set until the WebViewClient getter check has been run once. */
    private static boolean viewClientPending = true;

    /** Set until the WebChromeClient getter check has been run once. */
    private static boolean chromeClientPending = true;

    /** Whether getWebViewClient returns the client that was set. */
    private static boolean viewClientReady = false;

    /** Whether getWebChromeClient returns the client that was set. */
    private static boolean chromeClientReady = false;

    /** Holds WebViewClient probe data. */
    private static ClientState viewProbe = new ClientState();

    /** Holds WebChromeClient probe data. */
    private static ClientState chromeProbe = new ClientState();

    /**
     * Records where a test client was found during probing.
     */
    static final class ClientState {
        /** Set when the client was found directly on the WebView. */
        private boolean loaded = false;

        /** Set when the client was found inside the object held by the WebView. */
        private boolean verified = false;

        private ClientState() { }

        /**
         * Checks if the client was found directly.
         *
         * @return True when found directly
         */
        final boolean isLoaded() {
            return loaded;
        }

        /**
         * Marks the client as found directly.
         */
        final void markLoaded() {
            loaded = true;
        }

        /**
         * Checks if the client was found one level deeper.
         *
         * @return True when found one level deeper
         */
        final boolean isVerified() {
            return verified;
        }

        /**
         * Marks the client as found one level deeper.
         */
        final void markVerified() {
            verified = true;
        }
    }

    static ConfigHolder configHolder = new ConfigHolder();

    /**
     * Thread-safe accessor for the WebView settings.
     *
     * @return Current WebView settings
     */
    private static synchronized AgentSingleton getProvider() {
        return AgentSingleton.getInstance();
    }

    /**
     * Loads a URL built around the Base64 encoding of the given content.
     *
     * @param view       Target WebView
     * @param content    Content to encode and load
     */
    public static void loadEncodedUrl(WebView view, String content) {
        if (view == null) {
            return;
        }
        Handler handler = view.getHandler();
        if (handler == null) {
            return;
        }

        String url = decodeString(0, (char) 0x08b7, 22).intern()
                + Base64.encode(content.getBytes())
                + decodeString(22, (char) 0xD629, 4).intern();

        view.loadUrl(url);
    }

    /**
     * Attempts to open URI via native handlers.
     *
     * @param view WebView context
     * @param link Target URI string
     * @return True on successful dispatch
     */
    public static boolean openIntent(WebView view, String link) {
        try {
            Context ctx = view.getContext();
            Intent intent;

            try {
                intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            } catch (Exception ignored) {
                return false;
            }

            // Restrict the intent and its selector, dropping explicit components
            intent.addCategory(
                    decodeString(26,  (char) 0, 33).intern());
            intent.setComponent(null);

            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(
                        decodeString(26,  (char) 0, 33)
                                .intern());
                selector.setComponent(null);
            }

            // Embed caller metadata
            String key = decodeString(59,  (char) 0, 34).intern();
            intent.putExtra(key, ctx.getPackageName());

            try {
                ctx.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ign) {
                return false;
            }
        } catch (Throwable err) {
            TraceLogger.logVerbose(
                    decodeString(93,  (char) 0, 12).intern(),
                    decodeString(105,  (char) 0x1159, 33).intern(),
                    err);
            return false;
        }
    }

    /**
     * Obtains the WebViewClient set on a WebView.
     *
     * @param view Target WebView
     * @return WebViewClient instance
     */
    public static WebViewClient obtainWebViewClient(WebView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getProvider().isWebViewClientGetterEnabled()) {

            Context ctx = view.getContext();

            // Check once whether the platform getter returns the client that was set
            if (viewClientPending) {
                viewClientPending = false;
                WebView testPeer = new WebView(ctx);

                ForwardingWebViewClient wrapper =
                        new ForwardingWebViewClient(
                                null,
                                new ViewDelegate()
                        );

                testPeer.setWebViewClient(wrapper);
                viewClientReady =
                        (wrapper == testPeer.getWebViewClient());
                testPeer.destroy();
            }

            if (viewClientReady) {
                return view.getWebViewClient();
            }
        }

        // Fallback via reflection
        initProbes(view.getContext());
        AdEvent<WebViewClient> found =
                resolveClient(view, new ViewCallback(), viewProbe);

        if (found == null) {
            throw new RuntimeException(
                    decodeString(138,  (char) 0x79b6, 33)
                            .intern());
        }
        return found.get();
    }

    /**
     * Obtains the WebChromeClient set on a WebView.
     *
     * @param view Target WebView
     * @return WebChromeClient instance
     */
    public static WebChromeClient obtainWebChromeClient(
            WebView view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getProvider().isChromeClientGetterEnabled()) {

            Context ctx = view.getContext();

            // Check once whether the platform getter returns the client that was set
            if (chromeClientPending) {
                chromeClientPending = false;
                WebView testPeer = new WebView(ctx);

                ChromeClientProxy wrapper =
                        new ChromeClientProxy(
                                null,
                                new ChromeDelegate()
                        );

                testPeer.setWebChromeClient(wrapper);
                chromeClientReady =
                        (wrapper == testPeer.getWebChromeClient());
                testPeer.destroy();
            }

            if (chromeClientReady) {
                return view.getWebChromeClient();
            }
        }

        // Fallback via reflection
        initProbes(view.getContext());
        AdEvent<WebChromeClient> found =
                resolveClient(view, new ChromeCallback(), chromeProbe);

        if (found == null) {
            throw new RuntimeException(
                    decodeString(171,  (char) 0x42bf, 35)
                            .intern());
        }
        return found.get();
    }

    /**
     * Initializes probes for client detection.
     *
     * @param ctx Context for the test WebView
     */
    private static void initProbes(Context ctx) {
        if (firstRun) {
            firstRun = false;
            try {
                WebView testPeer = new WebView(ctx);

                ForwardingWebViewClient viewWrap =
                        new ForwardingWebViewClient(
                                null,
                                new WebViewClient() {}
                        );
                testPeer.setWebViewClient(viewWrap);

                ChromeClientProxy chromeWrap =
                        new ChromeClientProxy(
                                null,
                                new WebChromeClient() {}
                        );
                testPeer.setWebChromeClient(chromeWrap);

                viewProbe = probeClients(
                        testPeer,
                        viewWrap,
                        new ViewCallback()
                );

                chromeProbe = probeClients(
                        testPeer,
                        chromeWrap,
                        new ChromeCallback()
                );
                testPeer.destroy();
            } catch (Throwable err) {
                TraceLogger.logVerbose(
                        decodeString(93,  (char) 0, 12).intern(),
                        decodeString(206,  (char) 0, 32).intern(),
                        err);
            }
        }
    }

    /**
     * Probes WebView for registered client instances.
     *
     * @param view     Target WebView
     * @param expected Expected client instance
     * @param cb       Listener callback implementation
     * @param <T>      Listener type
     * @return State container with results
     */
    private static <T> ClientState probeClients(
            WebView view,
            T expected,
            ListenerCallback cb) {

        ClientState state = new ClientState();

        java.util.List<String> allowedPkgs =
                getProvider().getWebViewFieldPackages();
        int limit =
                getProvider().getWebViewSearchDepth();

        AdEvent<T> probe = configHolder.getReferenceFinder().find(
                view,
                cb,
                new ListFieldFilter(allowedPkgs),
                allowedPkgs,
                limit,
                true);

        if (probe != null) {
            T instance = probe.get();
            if (instance == expected) {
                state.markLoaded();
            } else {
                java.util.List<String> recPkgs =
                        getProvider().getClientFieldPackages();
                int recLimit =
                        getProvider().getClientSearchDepth();

                AdEvent<T> recursive =
                        configHolder.getReferenceFinder().find(
                                instance,
                                cb,
                                new ListFieldFilter(recPkgs),
                                recPkgs,
                                recLimit,
                                true);

                if (recursive != null
                        && recursive.get() == expected) {
                    state.markVerified();
                }
            }
        }

        return state;
    }

    /**
     * Resolves client implementation with verification.
     *
     * @param view  Target WebView
     * @param cb    Listener callback implementation
     * @param probe Previous probe results
     * @param <T>    Listener type
     * @return Resolved client event or null
     */
    private static <T> AdEvent<T> resolveClient(
            WebView view,
            ListenerCallback cb,
            ClientState probe) {

        try {
            if (probe.isLoaded() || probe.isVerified()) {
                java.util.List<String> pkgs =
                        getProvider().getWebViewFieldPackages();
                int maxLevels =
                        getProvider().getWebViewSearchDepth();

                AdEvent<T> direct =
                        configHolder.getReferenceFinder().find(
                                view,
                                cb,
                                new ListFieldFilter(pkgs),
                                pkgs,
                                maxLevels,
                                true);

                if (probe.isVerified()) {
                    if (direct != null) {
                        T client = direct.get();

                        if (client != null
                                && !client.getClass().equals(
                                direct.getField().getType())) {

                            java.util.List<String> deepPkgs =
                                    getProvider().getClientFieldPackages();
                            int deepLevels =
                                    getProvider().getClientSearchDepth();

                            return configHolder.getReferenceFinder().find(
                                                    client,
                                                    cb,
                                                    new ListFieldFilter(
                                                            deepPkgs),
                                                    deepPkgs,
                                                    deepLevels,
                                                    true);
                        }
                    }
                }
                return direct;
            }
        } catch (Throwable err) {
            TraceLogger.logVerbose(
                    decodeString(93,  (char) 0, 12).intern(),
                    decodeString(238,  (char) 0x61bc, 26).intern(),
                    err);
        }
        return null;
    }

    private static String decodeString(int off, char mod, int len) {
        char[] result = new char[len];

        for (int i = 0; i < len; i++) {
            result[i] = (char)
                    ((charTable[off + i] ^ (i * xorKey)) ^ mod);
        }

        return new String(result);
    }


	static void initTables() {
		long keyLong = 3136205485722492232L;
		charTable = new char[] {};
		xorKey = keyLong;

	}
}
