package com.dralatec.traceback.adapters;

import com.dralatec.traceback.Advertising;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides high level advertising lifecycle reporting.
 */
public final class AdEventReporter {

    /**
     * Event transport
     */
    private final EventTransport transport;

    /**
     * New instance
     *
     * @param transport event log transport
     */
    public AdEventReporter(final EventTransport transport) {
        super();

        this.transport = transport;
    }

    /**
     * Log standard base event
     *
     * @param provider advertising provider
     * @param type     advertising content
     * @param message  informative message
     */
    public final void logEvent(final Object provider, final Advertising.AdType type, final String message) {
        transport.send(buildPayload(provider, type));
        transport.sendDetailed(buildDetailedPayload(provider, type, message));
    }

    /**
     * Log detailed event
     *
     * @param provider advertising provider
     * @param type     advertising content
     * @param message  informative message
     */
    public final void logDetailedEvent(final Object provider, final Advertising.AdType type, final String message) {
        transport.sendEvent(buildDetailedPayload(provider, type, message));
    }

    public final void logFailure(final Object provider, final Advertising.AdType type, final String message) {
        transport.sendFailure(buildDetailedPayload(provider, type, message));
    }

    /**
     * Build simple and safe base reporting JSON event structure
     *
     * @param provider advertising provider
     * @param type     advertising data
     * @return base reporting event payload
     */
    private static JSONObject buildPayload(final Object provider, final Advertising.AdType type) {
        final JSONObject eventData = new JSONObject();
        try {
            eventData.put(EventKeys.KEY_OBJECT_HASH, Integer.toHexString(provider.hashCode()));  //to identify different and same instances
            eventData.put(EventKeys.KEY_AD_TYPE, type != null ? type.getValue() : null); //null vs no value
            eventData.put(EventKeys.KEY_SOURCE, decipher("").intern());
        } catch (final JSONException exception) {
            TracebackLogger.logError(decipher("").intern(), decipher("").intern(), exception);
        }
        return eventData;
    }

    /**
     * Build detailed reporting JSON event structure
     *
     * @param provider advertising provider
     * @param type     advertising data
     * @param message  informative detailed message
     * @return fully detailed reporting event payload
     */
    private static JSONObject buildDetailedPayload(final Object provider, final Advertising.AdType type, final String message) {
        final JSONObject eventData = buildPayload(provider, type);
        try {
            eventData.put(EventKeys.KEY_MESSAGE, message);
            eventData.put(EventKeys.KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
        } catch (final JSONException exception) {
            TracebackLogger.logError(decipher("").intern(), decipher("").intern(), exception);
        }
        return eventData;
    }

    /*
     * Key for decoding the encoded strings.
     */
    private static long cipherKey = -8065858281802519575L;

    /*
     * Decodes an encoded string; the first char is the per-string key.
     */
    private static String decipher(String string) {
        char[] chars = string.toCharArray();
        char c0 = chars[0];
        char[] dec = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) dec[i - 1] = (char) (chars[i] ^ i * c0 ^ cipherKey);
        return new String(dec);
    }
}
