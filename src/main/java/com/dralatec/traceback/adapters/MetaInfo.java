/*
 * Holds a url, title and description read from a JSON object with optString, each under a key
 * built by decodeString. When the data is null the constructor does nothing and all three fields
 * stay null. decodeString reads its source back to front, maps each unit through charTable and
 * subtracts keyOffset, and sneakyThrow lets it raise a checked encoding exception without a throws
 * clause.
 */
package com.dralatec.traceback.adapters;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class MetaInfo {

  private String url, title, description;

  public MetaInfo(JSONObject data) {
    if (data != null) {
      this.url = data.optString(decodeString(null, 127, null, "").intern());
      this.title = data.optString(decodeString(null, 127, null, "").intern());
      this.description = data.optString(decodeString(null, 127, null, "").intern());
    }
  }

  public String getUrl ()
  {
    return this.url;
  }

  public String getTitle ()
  {
    return this.title;
  }

  public String getDescription ()
  {
    return this.description;
  }

  private static char[] charTable = {};
  /**
   * These flags pick the source in decodeString: bytes first, else the chars of the text, else the
   * int array.
   */
  private static boolean useBytes = true;
  private static boolean useForward = true;
  private static int keyOffset = 292;

  /**
   * String decoding:
   * looks up the chosen source (bytes, chars or int array) in reverse through the table, then subtracts keyOffset
   */
  private static String decodeString(String text, int offset, int[] codes, String bytesSrc) {
    Object nameTmp = bytesSrc;
    Object textTmp = text;

    if (bytesSrc != null) {
      try {
        // ISO-8859-1 turns each char into exactly one byte, so the byte count equals the string
        // length.
        nameTmp = bytesSrc.getBytes("ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
        throw MetaInfo.<RuntimeException>sneakyThrow(e);
      }
    }

    byte[] bytes = (byte[]) nameTmp;

    if (text != null) {
      textTmp = text.toCharArray();
    }

    char[] chars = (char[]) textTmp;
    char[] charMap = charTable;
    int charOffset = keyOffset;

    if (useBytes) {
      int length = bytes.length;

      char[] dest = new char[length];
      for (int index = 0; index < length; index++) {
        // Bytes are read from the end and are signed, so offset shifts them into the table: with
        // length 3, index 0 reads bytes[2], and a byte of -5 with offset 127 reads charTable[122].
        dest[index] = (char) (charMap[bytes[length - 1 - index] + offset] - charOffset);
      }
      return new String(dest);
    } else if (useForward) {
      int length = chars.length;

      char[] dest = new char[length];
      for (int i = 0; i < length; i++) {
        dest[i] = (char) (charMap[chars[length - 1 - i] - offset] - charOffset);
      }
      return new String(dest);
    } else {
      int length = codes.length;

      char[] dest = new char[length];
      for (int i = 0; i < length; i++) {
        dest[i] = (char) (charMap[codes[length - 1 - i] - offset] - charOffset);
      }
      return new String(dest);
    }
  }

  // Rethrows a checked exception without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the checked exception leaves unwrapped; the RuntimeException
    // return type lets callers write throw in front of the call.
    throw (T) thrown;
  }

}
