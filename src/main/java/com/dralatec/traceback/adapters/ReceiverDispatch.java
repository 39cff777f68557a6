/*
 * Posted form of ReceiverBinding's callback: it builds the same argument list when it runs and
 * evaluates the receiver's rule with the receiver's env and connector.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ReceiverDispatch extends SafeRunnable {
    private ReceiverBinding outer;
    private Context context;
    private Intent intent;

    ReceiverDispatch(final ReceiverBinding outer, final Context context, final Intent intent) {
        super();
        this.outer = outer;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void safeRun() {
        ReceiverBinding receiver = outer;
        List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) receiver, (Object) context, (Object) intent));
        // receiver.args is read at run time, not at receive time, so changes made to that list
        // after the broadcast arrived show up here.
        callArgs.addAll(receiver.args);
        receiver.ruleDef.evaluate(receiver.env, receiver.connector, callArgs);
    }
}
