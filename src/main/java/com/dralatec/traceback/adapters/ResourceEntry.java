/*
 * Reads one resource entry from a JSON object: a path and a value interned through StringPool, an
 * optional nested extras object, and a keyword list from JsonHelper.getStringList with an empty
 * ArrayList as the fallback. All four JSON keys come from decodeString, which reads its chosen
 * source back to front, maps each unit through charTable and subtracts keyOffset.
 */
package com.dralatec.traceback.adapters;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: a resource entry
 */
public final class ResourceEntry {

  private String path, value;
  private JSONObject extras;
  private List<String> keywords;

  /**
   * data must not be null, since its methods are called on it directly.
   */
  public ResourceEntry(final JSONObject data) {
    this.path = StringPool.intern(data.optString(decodeString(null, 127, null, "").intern()));
    // extras stays null when the key is missing or does not hold a JSON object.
    this.extras = data.optJSONObject(decodeString(null, 127, null, "").intern());
    // The new ArrayList is passed as the fallback list for the keywords.
    this.keywords = JsonHelper.getStringList(data, decodeString(null, 127, null, "").intern(),
        new ArrayList<String>());
    this.value = StringPool.intern(data.optString(decodeString(null, 127, null, "").intern()));
  }

  public String getPath (){
    return this.path;
  }

  public JSONObject getExtras (){
    return this.extras;
  }

  public List<String> getKeywords (){
    return this.keywords;
  }

  public String getValue ()
  {
    return this.value;
  }

  private static char[] charTable = {};
  private static boolean useBytes = true;
  /**
   * Read only when useBytes is false; it then picks the text chars over the int array.
   */
  private static boolean useReverse = true;
  private static int keyOffset = 213;

  /**
   * Purpose: string decryption
   * looks each code up in reverse in the chosen source (bytes, chars or the int array), then subtracts keyOffset
   */
  private static String decodeString(String text, int offset, int[] codes, String bytesSrc) {
    Object bytesSrcTmp = bytesSrc;
    Object textTmp = text;

    if (bytesSrc != null) {
      try {
        bytesSrcTmp = bytesSrc.getBytes("");
      } catch (UnsupportedEncodingException e) {
        throw ResourceEntry.<RuntimeException>sneakyThrow(e);
      }
    }
    byte[] bytes = (byte[]) bytesSrcTmp;

    if (text != null) {
      textTmp = text.toCharArray();
    }
    char[] chars = (char[]) textTmp;

    char[] charMap = charTable;
    int charOffset = keyOffset;

    // Bytes are read from the last to the first: with length 2, slot 0 gets the mapped bytes[1]
    // and slot 1 gets bytes[0].
    if (useBytes) {
      int length = bytes.length;
      char[] dest = new char[length];

      for (int i = 0; i < length; i++)
        dest[i] = (char) (charMap[bytes[length - 1 - i] + offset] - charOffset);

      return new String(dest);
    } else if (useReverse) {
      int length = chars.length;
      char[] dest = new char[length];
      for (int i = 0; i < length; i++)
        dest[i] = (char) (charMap[chars[length - 1 - i] - offset] - charOffset);
      return new String(dest);
    } else {
      int length = codes.length;
      char[] dest = new char[length];
      int i = 0;
      // Same back-to-front lookup as the branches above, but offset is subtracted from each int
      // instead of added.
      while (i < length) {
        dest[i] = (char) (charMap[codes[length - 1 - i] - offset] - charOffset);
        i++;
      }
      return new String(dest);
    }
  }

  // Rethrows a checked exception without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure of T lets the checked exception escape without wrapping; the return type only lets
    // callers write throw.
    throw (T) thrown;
  }

}
