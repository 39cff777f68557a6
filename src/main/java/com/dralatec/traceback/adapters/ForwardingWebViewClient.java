/*
 * Wraps a WebView's client so that each WebViewClient callback reaches two receivers in a fixed
 * order. The fallback client goes first, inside a try block that logs any Throwable through
 * TraceLogger and swallows it. The delegate goes second, or the inherited WebViewClient behavior
 * runs when the delegate is null. The fallback's return values are dropped except in the
 * URL-loading overrides, where a true answer ends the call and is passed down any chain of nested
 * forwarding clients. Log messages are decoded on demand from a static character table, and call
 * and getHandler hand the wrapped clients back to callers.
 */
package com.dralatec.traceback.adapters;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Web view client that hands every event to the fallback client first and then to the wrapped delegate,
 * or to the default {@link WebViewClient} behavior when there is no delegate.
 */
public final class ForwardingWebViewClient extends WebViewClient
		implements CallableFunction, NativeCallHandler {

	/**
	 * Table of 805 characters filled once in the static initializer. decode reads slices of it by
	 * offset and length, so every offset plus length used below must stay within 805.
	 */
	private static char[] encodedChars;
	/**
	 * Multiplier mixed into every decoded character together with the character's index and a
	 * per-call mask.
	 */
	private static long key;

	/**
	 * May be null. Every callback checks it and uses the superclass method instead.
	 */
	private WebViewClient delegate;
	/**
	 * Never null-checked. If it is null, each callback throws inside its try block, the error is
	 * logged, and the delegate still runs.
	 */
	private WebViewClient fallbackClient;

	static {
		char[] chars = new char[805];
		try {
			// ISO-8859-1 turns each source character into one byte, and asCharBuffer then joins
			// each pair of bytes, high byte first, into one char of the table.
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 805);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support ISO-8859-1, so this branch only satisfies the
			// checked exception and turns it into a class-loading failure.
			throw new ExceptionInInitializerError(e);
		}
		encodedChars = chars;
		key = -955935833086230663L;
	}

	/**
	 * Stores both clients as given. Passing another ForwardingWebViewClient as delegate builds a
	 * chain that the URL-loading overrides walk down.
	 */
	public ForwardingWebViewClient(WebViewClient delegate, WebViewClient fallbackClient) {
		this.delegate = delegate;
		this.fallbackClient = fallbackClient;
	}

	@Override
	public WebViewClient getHandler() {
		// Returns the wrapped delegate, which may be null.
		return this.delegate;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The public entry always starts with handled false, so at the outermost level only the
		// fallback's answer can claim the load.
		return overrideUrlLoading(view, url, false);
	}

	// When handled is true an outer client already took over the load; nested forwarding clients are still notified.
	private boolean overrideUrlLoading(WebView view, String url, boolean handled) {
		try {
			// Example: the fallback returns true, so this returns true and the delegate's own
			// decision is never asked for. If the delegate is a forwarding client, it is called
			// with handled true, so its fallback still sees the URL, the chain continues down, and
			// its result is ignored.
			if (this.fallbackClient.shouldOverrideUrlLoading(view, url) || handled) {
				if (delegate instanceof ForwardingWebViewClient) {
					((ForwardingWebViewClient) delegate).overrideUrlLoading(view, url, true);
				}
				return true;
			}
		} catch (Throwable e) {
			// An exception from the fallback or from a nested chain member is logged. The decision
			// then falls through to the delegate as though nothing had claimed the load.
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(22, '\0', 50).intern(), e);
		}

		// A delegate whose class is exactly WebViewClient adds nothing over super, so it is
		// skipped. Subclasses are asked and their answer is returned.
		if (null != delegate && !delegate.getClass().equals(WebViewClient.class)) {
			return delegate.shouldOverrideUrlLoading(view, url);
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return overrideUrlLoading(view, request, false);
	}

	// When handled is true an outer client already took over the load; nested forwarding clients are still notified.
	private boolean overrideUrlLoading(WebView view, WebResourceRequest request, boolean handled) {
		try {
			if (this.fallbackClient.shouldOverrideUrlLoading(view, request) || handled) {
				if (delegate instanceof ForwardingWebViewClient) {
					((ForwardingWebViewClient) delegate).overrideUrlLoading(view, request, true);
				}
				return true;
			}
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(72, '\ucbb3', 54).intern(), e);
		}

		// Unlike the String overload, any non-null delegate is asked here, including a plain
		// WebViewClient instance.
		if (null != delegate) {
			return delegate.shouldOverrideUrlLoading(view, request);
		}

		return super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			this.fallbackClient.onPageStarted(view, url, favicon);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(126, '\0', 34).intern(), e);
		}

		if (null != delegate) {
			// The delegate runs only after the fallback has returned or thrown, so it always sees
			// the page start second.
			delegate.onPageStarted(view, url, favicon);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			this.fallbackClient.onPageFinished(view, url);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(160, '\uedfd', 35).intern(), e);
		}

		if (null != delegate) {
			delegate.onPageFinished(view, url);
		} else {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		try {
			this.fallbackClient.onLoadResource(view, url);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(195, '\uc7a4', 35).intern(), e);
		}

		if (null != delegate) {
			delegate.onLoadResource(view, url);
		} else {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		try {
			// The fallback's response is discarded. Only the delegate's or the superclass's
			// WebResourceResponse reaches the WebView, so the fallback can observe a request but
			// not replace it.
			this.fallbackClient.shouldInterceptRequest(view, url);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(230, '\u0fab', 43).intern(), e);
		}

		if (null != delegate) {
			return delegate.shouldInterceptRequest(view, url);
		} else {
			return super.shouldInterceptRequest(view, url);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		try {
			this.fallbackClient.shouldInterceptRequest(view, request);
		} catch (Throwable e) {
			// Uses the same log message slice as the String overload above.
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(230, '\u0fab', 43).intern(), e);
		}

		if (null != delegate) {
			return delegate.shouldInterceptRequest(view, request);
		} else {
			return super.shouldInterceptRequest(view, request);
		}
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		try {
			this.fallbackClient.onTooManyRedirects(view, cancelMsg, continueMsg);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(273, '\0', 39).intern(), e);
		}

		if (null != delegate) {
			delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		} else {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		try {
			this.fallbackClient.onReceivedError(view, errorCode, description, failingUrl);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(312, '\ua3cc', 36).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedError(view, errorCode, description, failingUrl);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		try {
			this.fallbackClient.onFormResubmission(view, dontResend, resend);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(348, '\0', 39).intern(), e);
		}

		if (null != delegate) {
			delegate.onFormResubmission(view, dontResend, resend);
		} else {
			super.onFormResubmission(view, dontResend, resend);
		}
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		try {
			this.fallbackClient.doUpdateVisitedHistory(view, url, isReload);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(387, '\0', 43).intern(), e);
		}

		if (null != delegate) {
			delegate.doUpdateVisitedHistory(view, url, isReload);
		} else {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		try {
			// The fallback and then the delegate receive the same SslErrorHandler, so this order
			// is the order in which each gets the chance to act on it.
			this.fallbackClient.onReceivedSslError(view, handler, error);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(430, '\u5ad1', 39).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedSslError(view, handler, error);
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
		try {
			this.fallbackClient.onReceivedClientCertRequest(view, request);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(469, '\u7654', 48).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedClientCertRequest(view, request);
		} else {
			super.onReceivedClientCertRequest(view, request);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		try {
			// The same HttpAuthHandler goes to both receivers, fallback first, as with the SSL and
			// client-certificate callbacks.
			this.fallbackClient.onReceivedHttpAuthRequest(view, handler, host, realm);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(517, '\u2311', 46).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		try {
			// The fallback's answer is ignored. Only the delegate or the superclass decides
			// whether the key event is consumed.
			this.fallbackClient.shouldOverrideKeyEvent(view, event);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(563, '\0', 43).intern(), e);
		}

		if (null != delegate) {
			return delegate.shouldOverrideKeyEvent(view, event);
		} else {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		try {
			this.fallbackClient.onUnhandledKeyEvent(view, event);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(606, '\u95b2', 40).intern(), e);
		}

		if (null != delegate) {
			delegate.onUnhandledKeyEvent(view, event);
		} else {
			super.onUnhandledKeyEvent(view, event);
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		try {
			this.fallbackClient.onScaleChanged(view, oldScale, newScale);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(646, '\0', 35).intern(), e);
		}

		if (null != delegate) {
			delegate.onScaleChanged(view, oldScale, newScale);
		} else {
			super.onScaleChanged(view, oldScale, newScale);
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		try {
			this.fallbackClient.onReceivedLoginRequest(view, realm, account, args);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(681, '\0', 43).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedLoginRequest(view, realm, account, args);
		} else {
			super.onReceivedLoginRequest(view, realm, account, args);
		}
	}

	@Override
	public void onPageCommitVisible(WebView view, String url) {
		try {
			this.fallbackClient.onPageCommitVisible(view, url);
		} catch (Throwable e) {
			// Logs with the same table slice as onPageStarted.
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(126, '\0', 34).intern(), e);
		}

		if (null != delegate) {
			delegate.onPageCommitVisible(view, url);
		} else {
			super.onPageCommitVisible(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		try {
			this.fallbackClient.onReceivedError(view, request, error);
		} catch (Throwable e) {
			// Shares its log message slice with the older onReceivedError overload.
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(312, '\ua3cc', 36).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedError(view, request, error);
		} else {
			super.onReceivedError(view, request, error);
		}
	}

	@Override
	public void onReceivedHttpError(final WebView view, final WebResourceRequest request, WebResourceResponse errorResponse) {
		try {
			this.fallbackClient.onReceivedHttpError(view, request, errorResponse);
		} catch (Throwable e) {
			TraceLogger.logVerbose(decode(0, '\0', 22).intern(), decode(724, '\0', 40).intern(), e);
		}

		if (null != delegate) {
			delegate.onReceivedHttpError(view, request, errorResponse);
		} else {
			super.onReceivedHttpError(view, request, errorResponse);
		}
	}

	@Override
	public Object call(String name, List<Object> args,
						   CallContext context, Environment environment) {
		// The name is compared with two decoded strings. A match returns the delegate or the
		// fallback client; any other name yields null, and args, context and environment are never
		// read. A null name throws NullPointerException.
		if (name.equals(decode(764, '\0', 23).intern())) {
			return this.delegate;
		}
		if (name.equals(decode(787, '\0', 18).intern())) {
			return this.fallbackClient;
		}

		return null;
	}

	// Decodes a string stored in the static character table.
	private static String decode(int offset, char mask, int length) {
		// Each output char is the table char XORed with the index times key and with mask,
		// narrowed to 16 bits. At i = 0 the key term is zero, so the first char is the table char
		// XOR mask. A mask of '\0' leaves only the index term.
		char[] chars = new char[length];
		// No bounds check is made, so an offset plus length beyond 805 throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (encodedChars[offset + i] ^ i * key ^ mask);
		}
		return new String(chars);
	}
}
