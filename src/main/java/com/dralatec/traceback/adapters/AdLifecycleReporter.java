package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for report ads events.
 */
public final class AdLifecycleReporter {
   private static int charShift = 18;
   private static char[] charTable = {};
   private static boolean decodeChars = true;
   private static boolean decodeBytes = true;

   private final EventTransport transport;

   public AdLifecycleReporter(final EventTransport transport) {
      this.transport = transport;
   }

   /**
    * Reports that the given ad is started.
    *
    * @param network
    *         The ad network.
    * @param type
    *         The ad type.
    * @param data
    *         The ad data.
    */
   public final void reportStarted(final String network, final Advertising.AdType type,
                                   final JSONObject data) {
      transport.sendStarted(buildPayload(network, type, data));
   }

   /**
    * Reports that the given ad is failed.
    *
    * @param network
    *         The ad network.
    * @param type
    *         The ad type.
    * @param data
    *         The ad data.
    */
   public final void reportFailed(final String network, final Advertising.AdType type, final JSONObject data) {
      transport.sendFailed(buildPayload(network, type, data));
   }

   /**
    * Reports that the given ad is clicked.
    *
    * @param network
    *         The ad network.
    * @param type
    *         The ad type.
    * @param data
    *         The ad data.
    */
   public final void reportClicked(final String network, final Advertising.AdType type,
         final JSONObject data) {
      transport.sendClicked(buildPayload(network, type, data));
   }

   /**
    * Reports that the given ad is closed.
    *
    * @param network
    *         The ad network.
    * @param type
    *         The ad type.
    * @param data
    *         The ad data.
    */
   public final void reportClosed(final String network, final Advertising.AdType type,
         final JSONObject data) {
      transport.sendClosed(buildPayload(network, type, data));
   }

   /**
    * Build filtered extra data to report.
    *
    * @param network
    *         The ad network.
    * @param type
    *         The ad type.
    * @param data
    *         The ad data.
    *
    * @return The ad data with extra filter.
    */
   private static JSONObject buildPayload(String network, Advertising.AdType type, JSONObject data) {
      final JSONObject payload = new JSONObject();
      try {
         String eventId = data.optString(SdkStrings.decodedString46);
         if (TextUtils.isEmpty(eventId)) {
            eventId = Integer.toHexString((network + type).hashCode());
         }
         payload.put(SdkStrings.decodedString46, eventId);
         payload.put(SdkStrings.decodedString45, network);
         payload.put(SdkStrings.decodedString22, decodeString(null, 127, null, "").intern());
         payload.put(SdkStrings.decodedString44, type.getValue());
         payload.put(decodeString(null, 127, null, "").intern(), true);
      } catch (JSONException ignored) {
      }
      final JSONObject copy = JsonHelper.copyJson(data);
      copy.remove(SdkStrings.decodedString21);
      JsonHelper.mergeJson(copy, payload);
      return copy;
   }

   /**
    * Decodes a string by looking up its reversed codes in the char table.
    */
   private static String decodeString(final String encoded, final int offset, final int[] codes,
                                      final String bytesSource) {
      try {
         final byte[] bytes = bytesSource != null ? bytesSource.getBytes("") : null;
         final char[] chars = encoded != null ? encoded.toCharArray() : null;
         final char[] table = charTable;
         final int shift = charShift;
         if (!decodeBytes) {
            if (!decodeChars) {
               final int length = codes.length;
               final char[] result = new char[length];
               for (int i = 0; i < length; i++) {
                  result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
               }
               return new String(result);
            }
            final int length = chars.length;
            final char[] result = new char[length];
            for (int i = 0; i < length; i++) {
               result[i] = (char) (table[chars[length - 1 - i] - offset] - shift);
            }
            return new String(result);
         }
         final int length = bytes.length;
         final char[] result = new char[length];
         for (int i = 0; i < length; i++) {
            result[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
         }
         return new String(result);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }
}
