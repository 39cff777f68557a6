/*
 * Delivers Intents only to receivers registered with this class, running each receiver's onReceive
 * later on the main thread rather than during the send. registerReceiver files each filter under
 * every action it lists. sendBroadcast looks up the entries for the intent's action, tests each
 * with IntentFilter.match, and queues the matching ones as a PendingBroadcast. It then posts
 * message 1 to a main-looper Handler, which drains the queue. The registration maps and the queue
 * are all guarded by the filtersByReceiver monitor. disable() turns sending off and unregisters
 * every receiver, while enable() only turns sending back on.
 */
package com.dralatec.traceback.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class BroadcastDispatcher {
    /**
     * Character table and key read by decode(int, char, int); the static initializer sets both
     * through initStrings.
     */
    private static char[] encodedStrings;
    private static long stringKey;
    /**
     * Monitor for the lazy creation of the single instance in getInstance.
     */
    private static final Object lock;
    private static BroadcastDispatcher instance;
    /**
     * When false, sendBroadcast returns false before any matching; set by enable() and disable().
     */
    private boolean enabled = true;

    /**
     * The application context taken in getInstance; used for the content resolver and passed to
     * every onReceive call.
     */
    final Context context; 
    /**
     * One filter per registerReceiver call, so a receiver can hold several. This map's monitor
     * also guards receiversByAction and pendingBroadcasts.
     */
    final HashMap<BroadcastReceiver, ArrayList<IntentFilter>
        > filtersByReceiver = new HashMap<>();
    /**
     * A filter with N actions puts the same ReceiverEntry object into N lists here.
     */
    private final HashMap<String, ArrayList<ReceiverEntry>
        > receiversByAction = new HashMap<>();
    /**
     * Matched broadcasts waiting for the handler; filled by sendBroadcast and emptied by
     * handleMessage.
     */
    final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();

    private final Handler handler; 

    static {
        initStrings();
        lock = new Object();
    }

    private BroadcastDispatcher(Context context) {
        this.context = context;
        // Bound to the main looper, so queued receivers always run on the main thread, whatever
        // thread called sendBroadcast.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                int what = message.what;
                if (what != 1) {
                    super.handleMessage(message);
                    return;
                }
                // Repeats until the queue is empty, so broadcasts queued by receivers during this
                // pass are delivered in the same message.
                while (true) {
                    PendingBroadcast[] toDispatch;
                    int number;
                    synchronized (filtersByReceiver) {
                        number = pendingBroadcasts.size();
                        if (number <= 0) {
                            return;
                        }
                        // Snapshot and clear under the lock, then dispatch outside it, so
                        // receivers run without the monitor held and can register, unregister or
                        // send again.
                        toDispatch = new PendingBroadcast[number];
                        pendingBroadcasts.toArray(toDispatch);
                        pendingBroadcasts.clear();
                    }
                    for (int i = 0; i < number; i++) {
                        PendingBroadcast broadcast = toDispatch[i];
                        // If one receiver was registered with two filters that both matched, it
                        // has two entries here and gets the intent twice.
                        for (int j = 0; j < broadcast.receivers.size(); j++) {
                            (broadcast.receivers.get(j)).receiver.onReceive(
                                    context, broadcast.intent
                            );
                        }
                    }
                }
            } 
        }; 
    } 

    public static BroadcastDispatcher getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the first caller's context is used; later calls return the existing
                // instance whatever context they pass.
                instance = new BroadcastDispatcher(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Receivers removed by disable() are not restored; they must register again.
     */
    public final synchronized void enable() {
        enabled = true;
    }

    public final synchronized void disable() {
        enabled = false;
        synchronized (filtersByReceiver) {
            // Iterates over a copy, because unregisterReceiver removes keys from filtersByReceiver
            // and direct iteration would throw ConcurrentModificationException.
            for (
                    BroadcastReceiver receiver : 
                    new HashMap<>(filtersByReceiver).keySet()
            ) {
                unregisterReceiver(receiver);
            }
        }
    }

    public final void registerReceiver(
            BroadcastReceiver receiver, 
            IntentFilter filter
    ) {
        synchronized (filtersByReceiver) {
            // One entry shared by all of this filter's actions, so its dispatched flag is shared
            // too.
            ReceiverEntry entry = new ReceiverEntry(filter, receiver);
            ArrayList<IntentFilter> filters = filtersByReceiver.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                filtersByReceiver.put(receiver, filters);
            }
            filters.add(filter);
            // A filter with no actions is stored for the receiver but never indexed, so it can
            // never match.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverEntry> entries = receiversByAction.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    receiversByAction.put(action, entries);
                }
                entries.add(entry);
            }
        } 
    }

    public final void unregisterReceiver(
            BroadcastReceiver receiver
    ) {
        synchronized (filtersByReceiver) {
            // An unknown receiver yields null and the call does nothing.
            ArrayList<IntentFilter> filters = filtersByReceiver.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                int j = 0;
                for (; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList <ReceiverEntry> receivers = receiversByAction.get(action);
                    if (receivers != null) {
                        // Removal is by identity; k-- re-checks the index that the next element
                        // shifted into.
                        for (int k = 0; k < receivers.size(); k++) {
                            if ((receivers.get(k)).receiver == receiver) {
                                receivers.remove(k);
                                k--;
                            }
                        }
                        // Empty lists are dropped, so sendBroadcast's single null check covers "no
                        // receivers for this action".
                        if (receivers.size() <= 0) {
                            receiversByAction.remove(action);
                        }
                    }
                }
            }
        } 
    }

    public final boolean sendBroadcast(Intent intent) {
        String logTag = decode(0, '\u30d3', 21).intern();
        if (!enabled) {
            return false;
        }
        synchronized (filtersByReceiver) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(
                    context.getContentResolver()
            );
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // FLAG_DEBUG_LOG_RESOLUTION turns on verbose logging of each matching step below.
            boolean verbose = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (verbose) {
                Log.v(logTag, new StringBuilder().append(decode(21, '\u11e7', 15).intern()).append(type)
                        .append(decode(36, '\u2623', 8).intern()).append(scheme).append(decode(44, '\u2b93', 11).intern()).append(intent).toString());
                }
            // Only entries indexed under the intent's action are tested; type, scheme, data and
            // categories are checked by filter.match.
            ArrayList<ReceiverEntry> entries = receiversByAction.get(intent.getAction());
            if (entries != null) {
                if (verbose) {
                    Log.v(logTag, decode(55, '\u0395', 13).intern() + entries);
                }
                ArrayList<ReceiverEntry> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverEntry entry = entries.get(i);
                    if (verbose) {
                        Log.v(logTag, decode(68, '\0', 24).intern() + entry.filter);
                    }
                    // An entry appears twice in one list if its filter names the same action
                    // twice; the flag stops it being queued twice for one intent.
                    if (entry.dispatched) {
                        if (verbose) {
                            Log.v(logTag, decode(92, '\0', 31).intern());
                        }
                    } else {
                        // Negative results are IntentFilter's NO_MATCH codes; any value of zero or
                        // more is a match.
                        int match = entry.filter.match(action, type, scheme, data, categories, logTag);
                        if (match >= 0) {
                            if (verbose) {
                                // Logged in hex because a positive match value packs a category in
                                // the high bits and an adjustment in the low 16 bits.
                                Log.v(logTag, decode(123, '\0', 27).intern() + Integer.toHexString(match));
                            }
                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }
                            receivers.add(entry);
                            entry.dispatched = true;
                        } else if (verbose) {
                            String reason;
                            // Maps IntentFilter's codes: -4 is a category mismatch, -3 action, -2
                            // data, -1 type.
                            switch (match) {
                                case -4:
                                    reason = decode(156, '\ud812', 8).intern();
                                    break;
                                case -3:
                                    reason = decode(150, '\0', 6).intern();
                                    break;
                                case -2:
                                    reason = decode(164, '\u4bd2', 4).intern();
                                    break;
                                case -1:
                                    reason = decode(168, '\0', 4).intern();
                                    break;
                                default:
                                    reason = decode(172, '\uf095', 14).intern();
                            }
                            Log.v(logTag, decode(186, '\0', 24).intern() + reason);
                        }
                    }
                }
                if (receivers != null) {
                    // Flags are reset while the lock is still held, so every entry is eligible
                    // again for the next broadcast.
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).dispatched = false;
                    }
                    pendingBroadcasts.add(new PendingBroadcast(intent, receivers));
                    // A single pending message is enough, because handleMessage drains the whole
                    // queue.
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1);
                    }
                    // True means at least one receiver matched; delivery happens later, on the
                    // main thread.
                    return true;
                }
            }
            // Returned when no receiver is indexed under the action or when none of them matched.
            return false;
        } 
    }

    // Decodes a string of the given length starting at offset in the encoded table
    private static String decode(int offset, char key, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is XORed with i times stringKey and with key; the cast keeps only the low
            // 16 bits.
            result[i] = (char) (int) (encodedStrings[offset + i] ^ i * stringKey ^ key);
        }
        return new String(result);
    }

    /**
     * Called from the static initializer, before lock is assigned.
     */
    static void initStrings() {
        encodedStrings = new char[]{};
        stringKey = -1405604989562163575L;
    }

    // Inner classes
    static final class PendingBroadcast {
        /**
         * The intent to deliver, with the entries that matched it when it was sent.
         */
        final Intent intent;
        final ArrayList<ReceiverEntry> receivers;

        PendingBroadcast(Intent intent, ArrayList<ReceiverEntry> entries) {
            this.intent = intent;
            receivers = entries;
        }
    } // End of static class PendingBroadcast

    /**
     * Pairs one filter with its receiver; dispatched is scratch state used only inside a
     * sendBroadcast call.
     */
    static final class ReceiverEntry {
        /**
         * Subtracted from every char in decode after the shift is added.
         */
        private static int charOffset = 24;
        boolean dispatched;
        final IntentFilter filter;
        final BroadcastReceiver receiver;

        ReceiverEntry(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }

        @Override
        public final String toString() {
            // Used when verbose logging appends an entry list, since list concatenation calls each
            // entry's toString.
            return new StringBuilder(128)
                    .append(decode(false, 2, 9, 128, "").intern())
                    .append(receiver).append(decode(false, 1, 8, 116, "").intern())
                    .append(filter).append(decode(true, 1, 1, 149, "").intern()).toString();
        }

        // Shifts each char, rotates the result left by rotation places and optionally reverses it
        private static String decode(boolean reverse, int rotation, int length, int shift, String encoded) {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                // Each output char is input + shift - charOffset, truncated to 16 bits.
                result[i] = (char) (input[i] + shift);
                result[i] -= charOffset;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                // Left rotation: with length 9 and rotation 2, split is 7, so copy[2..8] fills
                // result[0..6] and copy[0..1] fills result[7..8].
                int split = length - rotation;
                System.arraycopy(copy, 0, result, split, rotation);
                System.arraycopy(copy, rotation, result, 0, split);
            }
            // Reversal is applied after the rotation.
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = result[length - i - 1];
                }
                result = reversed;
            }
            return new String(result);
        }
    } // End of static class ReceiverEntry
} // End of class BroadcastDispatcher
