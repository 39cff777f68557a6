/*
 * Relays a view's attach and detach events to one of two script rules, each called with this
 * listener, the view and the stored extra arguments. Both callbacks go through the same private
 * dispatch. The direct flag decides whether the rule is evaluated inside the Android callback or
 * handed to the connector as an AttachDispatch task. Any Throwable is logged under the connector's
 * ad namespace together with the rule's name, not thrown back to the view system.
 */
package com.dralatec.traceback.adapters;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AttachListener implements View.OnAttachStateChangeListener {
    private ViewEventBinder binder;

    private RuleDefinition attachRule;
    private RuleDefinition detachRule;
    private List args;
    private boolean direct;
    final Environment env;
    final AdsConnectorListener connector;

    AttachListener(final ViewEventBinder binder, final RuleDefinition attachRule, final RuleDefinition detachRule, final List args, final boolean direct, final Environment env, final AdsConnectorListener connector) {
        super();
        this.binder = binder;
        this.attachRule = attachRule;
        this.detachRule = detachRule;
        this.args = args;
        this.direct = direct;
        this.env = env;
        this.connector = connector;
    }

    @Override
    public final void onViewAttachedToWindow(final View view) {
        dispatchAttach(attachRule, view);
    }

    @Override
    public final void onViewDetachedFromWindow(final View view) {
        dispatchAttach(detachRule, view);
    }

    private void dispatchAttach(final RuleDefinition rule, final View view) {
        try {
            // A fresh list is built on every event, so the stored args list is left as it is; the
            // rule sees [listener, view, extra args...].
            List<Object> callArgs = new ArrayList<>(Arrays.asList(this, view));
            callArgs.addAll(args);
            if (!direct) {
                connector.runOnConnectorThread(new AttachDispatch(this, rule, callArgs));
                return;
            }
            rule.evaluate(env, connector, callArgs);
        } catch (Throwable e) {
            // The log message is a fixed prefix followed by the failing rule's name, which tells
            // whether the attach or the detach rule failed.
            TracebackLogger.logError(connector.getAdNamespace(), new StringBuilder().append(decodeChars(0, '\u7966', 44).intern()).append(rule.getName()).toString(), e);
        }
    }

    private static char[] decodeTable = new char[]{};
    private static long decodeSalt = 5291026539789149202L;

    /**
     * Builds seqLen chars by XORing each table entry, starting at dataOff, with its index times
     * decodeSalt and with key; dataOff + seqLen must not exceed the table length.
     */
    private static String decodeChars(final int dataOff, final char key, final int seqLen) {
        final char[] localLut = new char[seqLen];
        int stIdx = 0;
        while (stIdx < seqLen) {
            localLut[stIdx] = (char) (decodeTable[dataOff + stIdx] ^ stIdx * decodeSalt ^ key);
            stIdx++;
        }
        return new String(localLut);
    }
}
