/*
 * Connects the AdColony SDK to a generic adapter base by mapping names to AdColony classes,
 * building a table of named handlers and wrapping AdColony listeners. Every name is produced at
 * run time by decode from a character table that the static initializer fills, so the names exist
 * only once the class has loaded. Handlers receive positional argument lists, cast each entry to
 * the AdColony type they expect, and call a single SDK getter or setter. The two forwarder classes
 * report each SDK callback through the outer adapter's dispatch and then pass it on to the
 * listener they wrap.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyCustomMessage;
import com.adcolony.sdk.AdColonyEventTracker;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IAgent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdColonyBridge extends RuntimeAdapter {
    /**
     * Shared character table read by the static decode; a call with offset o and length n reads
     * entries o through o+n-1, so offsets plus lengths must stay within the 578 entries loaded
     * below.
     */
    private static char[] cipherChars;
    /**
     * Mixed into every character decoded by the static decode, scaled by the character's position.
     */
    private static long cipherMask;

    static {
        // asCharBuffer reads the bytes as big-endian UTF-16 pairs, so 578 chars need 1156 bytes;
        // getBytes(String) declares a checked UnsupportedEncodingException, and the catch lets any
        // failure escape as an unchecked throw so the class fails to initialise.
        try {
            char[] chars = new char[578];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(chars, 0, 578);
            cipherChars = chars;
            cipherMask = -2623663120666669510L;
        } catch (Throwable thrown) {
            // rethrow never returns; the outer throw only tells the compiler that control ends
            // here.
            throw rethrow(thrown);
        }
    }

    public AdColonyBridge(String adId, IAgent agent) {
        super(adId, agent);
    }

    @Override
    public final Class resolveClass(String name) {
        if (name.equals(decode(0, '\ubb73', 28).intern()) || name.equals(decode(28, '\0', 45).intern())) {
            return AdColonyInterstitialActivity.class;
        }
        if (name.equals(decode(93, '\uf9b7', 8).intern())) {
            return AdColony.class;
        }
        if (name.equals(decode(177, '\0', 17).intern())) {
            return AdColonyAdOptions.class;
        }
        if (name.equals(decode(214, '\0', 18).intern())) {
            return AdColonyAppOptions.class;
        }
        if (name.equals(decode(232, '\u06fa', 20).intern())) {
            return AdColonyEventTracker.class;
        }
        if (name.equals(decode(194, '\0', 20).intern())) {
            return AdColonyUserMetadata.class;
        }
        if (name.equals(decode(252, '\0', 21).intern())) {
            return AdColonyCustomMessage.class;
        }
        if (name.equals(decode(73, '\u8800', 20).intern())) {
            return AdColonyInterstitial.class;
        }
        if (name.equals(decode(149, '\0', 28).intern())) {
            return AdColonyInterstitialListener.class;
        }
        if (name.equals(decode(113, '\0', 14).intern())) {
            return AdColonyReward.class;
        }
        if (name.equals(decode(127, '\0', 22).intern())) {
            return AdColonyRewardListener.class;
        }
        if (name.equals(decode(101, '\0', 12).intern())) {
            return AdColonyZone.class;
        }
        if (name.equals(decode(273, '\0', 24).intern())) {
            return RewardListenerForwarder.class;
        }
        if (name.equals(decode(297, '\0', 30).intern())) {
            return InterstitialListenerForwarder.class;
        }
        return null;
    }

    @Override
    final Map<String, FunctionHandler> buildHandlers() {
        // A fresh map is built on each call; each key is a decoded name, so two identical decoded
        // names would leave only the later handler.
        Map<String, FunctionHandler> handlers = new HashMap<>();

        handlers.put(decode(334, '\0', 11).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                // Returns whatever listener the interstitial currently holds, which may already be
                // an InterstitialListenerForwarder installed through the setter handler below.
                return ((AdColonyInterstitial) args.get(0)).getListener();
            }
        });

        handlers.put(decode(345, '\ua2ce', 16).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                // Wraps the listener from argument 0 together with this call's context; a null
                // listener is allowed because the forwarder checks its delegate before each
                // forward.
                return new InterstitialListenerForwarder((AdColonyInterstitialListener) args.get(0), callback);
            }
        });

        handlers.put(decode(361, '\u20db', 11).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyInterstitial interstitial = (AdColonyInterstitial) args.get(0);
                AdColonyInterstitialListener listener = (AdColonyInterstitialListener) args.get(1);

                // setListener returns nothing, so the handler returns null to its caller.
                interstitial.setListener(listener);
                return null;
            }
        });

        handlers.put(decode(372, '\0', 13).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                return ((AdColonyInterstitial) args.get(0)).getZoneID();
            }
        });

        handlers.put(decode(385, '\u1a78', 9).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                String zoneId = (String) args.get(0);
                // Argument 0 is a zone id; a rewarded zone yields the rewarded-video type value
                // and every other zone yields the interstitial value.
                if (AdColony.getZone(zoneId).isRewarded()) {
                    return Advertising.AdType.REWARDED_VIDEO.getValue();
                }
                return Advertising.AdType.INTERSTITIAL.getValue();
            }
        });

        handlers.put(decode(394, '\0', 17).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                return AdColony.getRewardListener();
            }
        });

        handlers.put(decode(411, '\ucba9', 22).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                // Argument 0 is fetched through argAt with the expected listener class rather than
                // a plain cast.
                return new RewardListenerForwarder(argAt(args, 0, AdColonyRewardListener.class), callback);
            }
        });

        handlers.put(decode(433, '\0', 17).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyRewardListener listener = argAt(args, 0, AdColonyRewardListener.class);

                // Replaces the SDK-wide reward listener, which is one value for all zones and not
                // per interstitial.
                AdColony.setRewardListener(listener);

                return null;
            }
        });

        handlers.put(decode(450, '\0', 8).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                // Reads a single option from the current app options, using a key that is also
                // decoded from the table.
                return AdColony.getAppOptions().getOption(decode(572, '\u8264', 6).intern());
            }
        });

        handlers.put(decode(458, '\0', 15).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyReward reward = (AdColonyReward) args.get(0);
                return reward.getRewardAmount();
            }
        });

        handlers.put(decode(473, '\u6b79', 13).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyReward reward = (AdColonyReward) args.get(0);
                return reward.getRewardName();
            }
        });

        handlers.put(decode(486, '\u0601', 15).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyReward reward = (AdColonyReward) args.get(0);
                return reward.getZoneID();
            }
        });

        handlers.put(decode(501, '\0', 15).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyReward reward = (AdColonyReward) args.get(0);
                // Returns whether the reward was granted, as reported by the SDK.
                return reward.success();
            }
        });

        handlers.put(decode(516, '\u4207', 11).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                return ((AdColonyZone) args.get(0)).getZoneType();
            }
        });

        handlers.put(decode(527, '\0', 21).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                return AdColony.getSDKVersion();
            }
        });

        handlers.put(decode(548, '\u2797', 10).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyCustomMessage message = (AdColonyCustomMessage) args.get(0);
                return message.getMessage();
            }
        });

        handlers.put(decode(558, '\0', 14).intern(), new FunctionHandler() {
            @Override
            public final Object handle(List<Object> args, CallContext callback) {
                AdColonyCustomMessage message = (AdColonyCustomMessage) args.get(0);
                return message.getType();
            }
        });

        return handlers;
    }

    @Override
    public final String getSdkVersion() {
        String sdkVersion = AdColony.getSDKVersion();
        // TextUtils.isEmpty is true for both null and "", so either case falls back to a decoded
        // default string.
        return !TextUtils.isEmpty(sdkVersion) ? sdkVersion : decode(327, '\u5ef8', 7).intern();
    }

    // Decodes a string stored in the cipher table.
    private static String decode(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each table entry is XORed with i times the mask and with the key, and the cast keeps
            // only the low 16 bits; at i = 0 the mask term is 0, so the first character is just
            // the table entry XOR the key, and with key '\0' only the position term changes the
            // entry.
            chars[i] = (char) (int) (cipherChars[offset + i] ^ i * cipherMask ^ key);
        }
        return new String(chars);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable, checked or not, leaves this
        // method unchanged without being declared.
        throw (T) thrown;
    }

    class InterstitialListenerForwarder extends AdColonyInterstitialListener implements InterstitialEventSink {
        /**
         * Instance table and mask used by this class's own decode, which hides the outer static
         * decode inside this class.
         */
        private char[] cipherChars = {};
        private long cipherMask = -7892305621452599095L;
        /**
         * Keeps the enclosing adapter so that each callback can call its dispatch.
         */
        private AdColonyBridge outer = AdColonyBridge.this;
        private AdColonyInterstitialListener delegate;
        private CallContext callback;

        InterstitialListenerForwarder(AdColonyInterstitialListener listener, CallContext context) {
            delegate = listener;
            callback = context;
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            // Reporting comes before forwarding, so dispatch runs even when no delegate is set and
            // before the delegate's own handling.
            outer.dispatch(this, callback, decode(0, '\u3e31', 44).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onRequestFilled(adColonyInterstitial);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone adColonyZone) {
            outer.dispatch(this, callback, decode(44, '\u9f02', 47).intern(), adColonyZone);
            if (delegate != null) {
                delegate.onRequestNotFilled(adColonyZone);
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(91, '\uba01', 37).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onOpened(adColonyInterstitial);
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(128, '\0', 37).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onClosed(adColonyInterstitial);
            }
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial adColonyInterstitial, String productId, int engagementType) {
            // This callback also passes the product id and engagement type to dispatch, in the
            // same order the SDK supplies them.
            outer.dispatch(this, callback, decode(165, '\0', 39).intern(), adColonyInterstitial, productId, engagementType);
            if (delegate != null) {
                delegate.onIAPEvent(adColonyInterstitial, productId, engagementType);
            }
        }

        @Override
        public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(204, '\u8400', 39).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onExpiring(adColonyInterstitial);
            }
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(243, '\0', 46).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onLeftApplication(adColonyInterstitial);
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(289, '\0', 38).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onClicked(adColonyInterstitial);
            }
        }

        @Override
        public void onAudioStopped(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(327, '\ua675', 43).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onAudioStopped(adColonyInterstitial);
            }
        }

        @Override
        public void onAudioStarted(AdColonyInterstitial adColonyInterstitial) {
            outer.dispatch(this, callback, decode(370, '\uc01f', 43).intern(), adColonyInterstitial);
            if (delegate != null) {
                delegate.onAudioStarted(adColonyInterstitial);
            }
        }

        @Override
        public final Object getDelegate() {
            return delegate;
        }

        // Decodes a string stored in this listener's cipher table.
        private String decode(int offset, char key, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // Same formula as the outer decode, but with this instance's table and mask.
                chars[i] = (char) (int) (cipherChars[offset + i] ^ i * cipherMask ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * The wrapped listener is held by the ListenerWrapper superclass and read back through
     * getListener; charOffset is subtracted from every character in this class's decode.
     */
    class RewardListenerForwarder extends ListenerWrapper<AdColonyRewardListener> implements AdColonyRewardListener {
        private int charOffset = 148;
        private AdColonyBridge outer = AdColonyBridge.this;
        private CallContext callback;

        RewardListenerForwarder(AdColonyRewardListener listener, CallContext context) {
            super(listener);
            callback = context;
        }

        @Override
        public void onReward(AdColonyReward adColonyReward) {
            // As with the interstitial callbacks, dispatch is called before the reward reaches the
            // wrapped listener.
            outer.dispatch(this, callback,
                    decode(true, 20, 31, 248,
                    "")
                    .intern(), adColonyReward);
            // Skips forwarding when no listener was wrapped, while the dispatch above has already
            // run.
            if (getListener() == null) {
                return;
            }
            getListener().onReward(adColonyReward);
        }

        // Decodes a string by shifting its characters, rotating them and optionally reversing them.
        private String decode(boolean reverse, int rotation, int length, int addend, String encoded) {
            char[] source = encoded != null ? encoded.toCharArray() : null;
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // Each character is shifted by addend minus charOffset in 16-bit arithmetic; with
                // addend 248 and charOffset 148, every character moves up by 100.
                chars[i] = (char) (source[i] + addend);
                chars[i] -= charOffset;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Rotates left by rotation places: with length 31 and rotation 20, split is 11,
                // the first 20 characters move to positions 11 to 30, and characters 20 to 30 move
                // to positions 0 to 10.
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            // Reversal runs after the rotation, so the final string is the rotated array read from
            // the end.
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            return new String(chars);
        }
    }
}
