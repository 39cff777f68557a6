/*
 * Forwards every layout change of a view to one script rule. Each callback builds [listener, view,
 * new left, top, right, bottom, old left, top, right, bottom] followed by the stored extra
 * arguments. It then evaluates the rule at once when direct is set, or posts a LayoutDispatch to
 * the connector otherwise. A Throwable is logged with the rule's name instead of reaching the
 * layout pass.
 */
package com.dralatec.traceback.adapters;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class LayoutListener implements View.OnLayoutChangeListener {
    private ViewEventBinder binder;

    private List args;
    final RuleDefinition ruleDef;
    private boolean direct;
    final Environment env;
    final AdsConnectorListener connector;

    LayoutListener(final ViewEventBinder binder, final List args, final boolean direct, final RuleDefinition ruleDef, final Environment env, final AdsConnectorListener connector) {
        super();
        this.binder = binder;
        this.args = args;
        this.direct = direct;
        this.ruleDef = ruleDef;
        this.env = env;
        this.connector = connector;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        try {
            // The ints are boxed to Integer, and the Object cast on the first element types the
            // list as List<Object> so the extra arguments can be appended.
            List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
            callArgs.addAll(args);
            if (direct) {
                ruleDef.evaluate(env, connector, callArgs);
                return;
            }
            connector.runOnConnectorThread(new LayoutDispatch(this, callArgs));
        } catch (final Throwable err) {
            TracebackLogger.logError(connector.getAdNamespace(), new StringBuilder(decodeText("").intern()).append(ruleDef.getName()).toString(), err);
        }
    }

    private static long decodeMask = -5345021693169772414L;

    /**
     * The first char of text is the key; each later char at index i is XORed with i times that key
     * and with the low 16 bits of decodeMask, giving a string one char shorter than the input.
     */
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        char secret = chars[0];
        char[] secretBytes = new char[chars.length - 1];
        int index = 1;
        while (index < chars.length) {
            secretBytes[index - 1] = (char) (chars[index] ^ index * secret ^ decodeMask);
            index++;
        }
        return new String(secretBytes);
    }
}
