/*
 * Builds a one-entry JSON object that maps a key to the given route and passes it to an EventSink
 * under an event name. The key, the event name and the two log texts all come from decodeString at
 * run time. decodeString runs pairs of ints through BlowfishCipher.processBlock with a copy of
 * keyInts. A JSONException while building the object is logged through TracebackLogger instead of
 * being thrown.
 */
package com.dralatec.traceback.adapters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for submitting events.
 */
public final class EventSubmitter {

   public static void submitEvent(final String route, final EventSink sink) {
      final JSONObject data = new JSONObject();
      try {
         data.put(decodeString(new int[]{}, 4).intern(), route);
         sink.send(decodeString(new int[]{}, 7).intern(), data);
      } catch (JSONException e) {
         TracebackLogger.logError(decodeString(new int[]{}, 20).intern(),
               decodeString(new int[]{}, 29).intern(), e);
      }
   }

   /**
    * Decodes a string whose ints hold, in pairs, encrypted blocks of four chars.
    */
   private static String decodeString(int[] keyCodes, int length) {
      final char[] keys = new char[4];
      // Each pair of ints yields four chars, so the buffer holds twice as many chars as there are
      // ints; keyCodes needs an even length, because each pass reads codeIndex + 1.
      final char[] chars = new char[keyCodes.length << 1];
      // The clone keeps any change processBlock makes to its key array from reaching keyInts, so
      // later calls start from the same key.
      final int[] key = keyInts.clone();
      int codeIndex = 0;
      while (codeIndex < keyCodes.length) {
         // Each int is split into its high and low 16 bits, high half first, giving the four chars
         // of one block.
         keys[0] = (char) (keyCodes[codeIndex] >> 16);
         keys[1] = (char) keyCodes[codeIndex];
         keys[2] = (char) (keyCodes[codeIndex + 1] >> 16);
         keys[3] = (char) keyCodes[codeIndex + 1];
         BlowfishCipher.processBlock(keys, key, false);
         final int charIndex = codeIndex << 1;
         chars[charIndex] = keys[0];
         chars[charIndex + 1] = keys[1];
         chars[charIndex + 2] = keys[2];
         chars[charIndex + 3] = keys[3];
         codeIndex += 2;
      }
      // Only the first length chars are kept, which drops any extra chars of the last block.
      return new String(chars, 0, length);
   }

   private static int[] keyInts = {};

}
