/*
 * Broadcast receiver that passes each received intent to a script rule as [receiver, context,
 * intent, extra args...]. With direct set, the rule runs inside onReceive; otherwise a
 * ReceiverDispatch carrying the context and intent is posted to the connector. Unlike the view
 * listeners, no exception handling surrounds the call, so a failing rule propagates out of
 * onReceive in direct mode.
 */
package com.dralatec.traceback.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ReceiverBinding extends BroadcastReceiver {
    private ViewEventBinder binder;

    final List args;
    final RuleDefinition ruleDef;
    final Environment env;
    final AdsConnectorListener connector;
    private boolean direct;

    ReceiverBinding(final ViewEventBinder binder, final boolean direct, final RuleDefinition ruleDef, final Environment env, final AdsConnectorListener connector, final List args) {
        super();
        this.binder = binder;
        this.direct = direct;
        this.ruleDef = ruleDef;
        this.env = env;
        this.connector = connector;
        this.args = args;
    }

    @Override
    public final void onReceive(final Context ctx, final Intent it) {
        if (direct) {
            List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) ctx, (Object) it));
            callArgs.addAll(args);
            ruleDef.evaluate(env, connector, callArgs);
            return;
        }
        // Only the context and intent are captured here; the argument list is assembled when the
        // posted task runs.
        connector.runOnConnectorThread(new ReceiverDispatch(this, ctx, it));
    }
}
