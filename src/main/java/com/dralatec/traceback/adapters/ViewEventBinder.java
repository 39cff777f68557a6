/*
 * Script-callable factories that wrap a script rule in Android view, broadcast, gesture and
 * MediaPlayer callback objects, plus setters that install player callbacks. Each factory reads the
 * rule from args[0] and an extra argument list from args[1]; some also read an optional Boolean at
 * a later index that chooses direct evaluation over posting to the connector. When a returned
 * callback fires, it calls the rule with itself first, then the event values, then the extra list.
 * The factories catch Exception, log it under the ad namespace and return null, so a bad argument
 * yields no callback instead of an error.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ViewEventBinder extends BridgeFunction {

    /**
     * Click callback: the rule gets [callback, wrapper, view, extra args...] and is evaluated on
     * whatever thread calls dispatchClick, with no posting.
     */
    public final Object newViewListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            return new ClickListenerWrapper.ClickCallback() {
                @Override
                public final void dispatchClick(ClickListenerWrapper wrapper, View view) {
                    // Inside the anonymous class, this is the callback object, not the binder.
                    List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) wrapper, (Object) view));
                    callArgs.addAll(listArgs);
                    handler.evaluate(env, connector, callArgs);
                }
            };
        } catch (Exception e1) {
            // Only argument resolution is inside this try; an exception thrown later by the
            // callback body is not caught here.
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 34).intern(), e1);
            return null;
        }
    }

    /**
     * Touch callback: the rule's result, read as a boolean, is what handleTouch returns.
     */
    public final Object newTouchListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            return new TouchListenerWrapper.TouchEventHandler() {
                @Override
                public final boolean handleTouch(TouchListenerWrapper wrapper, View view, MotionEvent event) {
                    List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) wrapper, (Object) view, (Object) event));
                    callArgs.addAll(listArgs);
                    return handler.evaluate(env, connector, callArgs).asBoolean();
                }
            };
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 34).intern(), e1);
            return null;
        }
    }

    /**
     * Builds a PreparedHandler; the rule gets [callback, wrapper, player, extra args...] each time
     * handlePrepared fires.
     */
    public final Object newPlayerListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            return new PreparedListenerWrapper.PreparedHandler() {
                @Override
                public final void handlePrepared(PreparedListenerWrapper wrapper, MediaPlayer player) {
                    List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) wrapper, (Object) player));
                    callArgs.addAll(listArgs);
                    handler.evaluate(env, connector, callArgs);
                }
            };
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 44).intern(), e1);
            return null;
        }
    }

    /**
     * Builds an InfoCallback; what and extra are boxed to Integer, so the rule sees [callback,
     * wrapper, player, what, extra, extra args...], and the rule's boolean result is returned.
     */
    public final Object newPlayerErrorListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            return new InfoListenerWrapper.InfoCallback() {
                @Override
                public final boolean dispatchInfo(InfoListenerWrapper wrapper, MediaPlayer player, int what, int extra) {
                    List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) wrapper, (Object) player, (Object) Integer.valueOf(what), (Object) Integer.valueOf(extra)));
                    callArgs.addAll(listArgs);
                    return handler.evaluate(env, connector, callArgs).asBoolean();
                }
            };
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 40).intern(), e1);
            return null;
        }
    }

    /**
     * Builds a CompletionCallback that calls the rule with [callback, wrapper, player, extra
     * args...].
     */
    public final Object newPlayerCompletionListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            return new CompletionListenerWrapper.CompletionCallback() {
                @Override
                public final void onCompleted(CompletionListenerWrapper wrapper, MediaPlayer player) {
                    List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) wrapper, (Object) player));
                    callArgs.addAll(listArgs);
                    handler.evaluate(env, connector, callArgs);
                }
            };
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 46).intern(), e1);
            return null;
        }
    }

    /**
     * Builds a SeekCompleteHandler with the same argument shape as the completion callback.
     */
    public final Object newPlayerPreparedListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            return new SeekCompleteListenerWrapper.SeekCompleteHandler() {
                @Override
                public final void handleSeekComplete(SeekCompleteListenerWrapper wrapper, MediaPlayer player) {
                    List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) wrapper, (Object) player));
                    callArgs.addAll(listArgs);
                    handler.evaluate(env, connector, callArgs);
                }
            };
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 48).intern(), e1);
            return null;
        }
    }

    /**
     * Unlike the click, touch and player factories, which call the rule inline, this one returns a
     * LayoutListener that can defer the rule to the connector.
     */
    public final Object newLayoutListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            // An optional trailing flag runs the handler directly instead of on the connector thread.
            final boolean direct;
            // With two or fewer arguments, direct stays false and each change is posted; for
            // example, args [rule, list] gives posting, while [rule, list, true] gives inline
            // evaluation.
            if (args.size() > 2) {
                direct = getArgument(args, 2, Boolean.class).booleanValue();
            } else {
                direct = false;
            }
            return new LayoutListener(this, listArgs, direct, handler, env, connector);
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 37).intern(), e1);
            return null;
        }
    }

    /**
     * Takes two rules, attach at index 0 and detach at index 1, so the extra list moves to index 2
     * and the optional direct flag to index 3.
     */
    public final Object newAttachListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition attachHandler = resolveFunctionArg(connector, args, 0);
            final RuleDefinition detachHandler = resolveFunctionArg(connector, args, 1);
            final List listArgs = getListArgument(args, 2);
            final boolean direct;
            if (args.size() > 3) {
                direct = getArgument(args, 3, Boolean.class).booleanValue();
            } else {
                direct = false;
            }
            return new AttachListener(this, attachHandler, detachHandler, listArgs, direct, env, connector);
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 42).intern(), e1);
            return null;
        }
    }

    /**
     * Installs a PreparedHandler (args[1]) on the player (args[0]) through the connector's agent.
     * The flag at args[2] is optional, and only a true value installs the handler as it is;
     * otherwise it is wrapped in a PlayerPreparedBinding with this binder and the connector. There
     * is no catch here, so argument failures reach the caller; the method returns null.
     */
    public final Object setPlayerListener(AdsConnectorListener connector, List<Object> args) {
        MediaPlayer player = getArgument(args, 0, MediaPlayer.class);
        PreparedListenerWrapper.PreparedHandler listener = getArgument(args, 1, PreparedListenerWrapper.PreparedHandler.class);
        boolean direct = false;
        // && short-circuits, so args[2] is read only when it exists.
        if (args.size() > 2 && getArgument(args, 2, Boolean.class).booleanValue()) {
            direct = true;
        }
        if (direct) {
            connector.getAgent().setOnPreparedListener(player, listener);
        } else {
            connector.getAgent().setOnPreparedListener(player, new PlayerPreparedBinding(this, connector, listener));
        }
        return null;
    }

    /**
     * Same scheme as setPlayerListener, applied to the info callback through setOnInfoListener and
     * PlayerInfoBinding.
     */
    public final Object setPlayerErrorListener(AdsConnectorListener connector, List<Object> args) {
        MediaPlayer player = getArgument(args, 0, MediaPlayer.class);
        InfoListenerWrapper.InfoCallback infos = getArgument(args, 1, InfoListenerWrapper.InfoCallback.class);
        boolean direct = false;
        if (args.size() > 2 && getArgument(args, 2, Boolean.class).booleanValue()) {
            direct = true;
        }
        if (direct) {
            connector.getAgent().setOnInfoListener(player, infos);
        } else {
            connector.getAgent().setOnInfoListener(player, new PlayerInfoBinding(this, connector, infos));
        }
        return null;
    }

    /**
     * Same scheme for completion callbacks, which are wrapped in a PlayerCompletionBinding unless
     * the flag is true.
     */
    public final Object setPlayerCompletionListener(AdsConnectorListener connector, List<Object> args) {
        MediaPlayer player = getArgument(args, 0, MediaPlayer.class);
        CompletionListenerWrapper.CompletionCallback completions = getArgument(args, 1, CompletionListenerWrapper.CompletionCallback.class);
        boolean direct = false;
        if (args.size() > 2 && getArgument(args, 2, Boolean.class).booleanValue()) {
            direct = true;
        }
        if (direct) {
            connector.getAgent().setOnCompletionListener(player, completions);
        } else {
            connector.getAgent().setOnCompletionListener(player, new PlayerCompletionBinding(this, connector, completions));
        }
        return null;
    }

    /**
     * Builds a ReceiverBinding from the rule, the extra list and the optional direct flag; this
     * method does not register it with any context.
     */
    public final Object newReceiver(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            final boolean direct;
            if (args.size() > 2) {
                direct = getArgument(args, 2, Boolean.class).booleanValue();
            } else {
                direct = false;
            }
            return new ReceiverBinding(this, direct, handler, env, connector, listArgs);
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 32).intern(), e1);
            return null;
        }
    }

    /**
     * Builds a TapListener; attaching it to a GestureDetector is not done here.
     */
    public final Object newGestureListener(final AdsConnectorListener connector, final List<Object> args, final Environment env) {
        try {
            final RuleDefinition handler = resolveFunctionArg(connector, args, 0);
            final List listArgs = getListArgument(args, 1);
            final boolean direct;
            if (args.size() > 2) {
                direct = getArgument(args, 2, Boolean.class).booleanValue();
            } else {
                direct = false;
            }
            return new TapListener(this, listArgs, direct, handler, env, connector);
        } catch (Exception e1) {
            TracebackLogger.logError(connector.getAdNamespace(), decodeString(new int[]{}, 34).intern(), e1);
            return null;
        }
    }


    /**
     * Decodes an obfuscated string.
     *
     * @param input The encoded data.
     * @param dataLen The actual output length, otherwise padding is included.
     * @return The decoded string.
     */
    private static String decodeString(final int[] input, final int dataLen) {
        final char[] block = new char[4];
        // Each int holds two chars, so the output holds twice as many chars as the input has ints.
        final char[] output = new char[input.length << 1];
        // processBlock works on a clone, so the static decodeKey array itself is never passed to
        // it.
        final int[] keyCache = decodeKey.clone();
        // Ints are taken in pairs, so input.length must be even; for example, the ints at 2 and 3
        // form one 4-char block that is written to output[4..7].
        for (int i = 0; i < input.length; i += 2) {
            // Within each int, the high 16 bits come before the low 16 bits.
            block[0] = (char) (input[i] >> 16);
            block[1] = (char) input[i];
            block[2] = (char) (input[i + 1] >> 16);
            block[3] = (char) input[i + 1];
            BlockCipher.processBlock(block, keyCache, false);
            int bytes = i << 1;
            output[bytes] = block[0];
            output[bytes + 1] = block[1];
            output[bytes + 2] = block[2];
            output[bytes + 3] = block[3];
        }
        // Keeps only the first dataLen chars: three blocks give 12 chars, and a dataLen of 10
        // keeps 10 of them; a dataLen above the output length throws.
        return new String(output, 0, dataLen);
    }

    /**
     * Shared key for decodeString; each call clones it before use.
     */
    private static int[] decodeKey = new int[]{};
}
