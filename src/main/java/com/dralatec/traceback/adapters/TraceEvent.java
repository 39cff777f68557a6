package com.dralatec.traceback.adapters;

/**
 * Description: a tracked event
 */
public final class TraceEvent {

  private static int[] keyTable = {};

  private String name;
  private int count;

  /**
   * Creates an event, or returns null while the SDK is disabled
   *
   * @param name  the event name
   * @param count the event count
   */
  public static TraceEvent create(String name, int count) {
    if (!SdkSettings.getInstance().isEnabled()) {
      return null;
    }
    return new TraceEvent(name, count);
  }


  /**
   * private constructor
   */
  private TraceEvent(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public int getCount() {
    return this.count;
  }

  @Override
  public String toString() {
    String nameStr = this.name;
    int value = this.count;
    String valueStr = decodeString(new int[]{-1810074749, 1010781282}, 1).intern();
    String result = nameStr + valueStr + value;
    return result;
  }

  /**
   * String decryption: each two ints are split into four chars that are decrypted as one block; the result keeps the first symbolCount chars
   */
  private static String decodeString(int[] symbols, int symbolCount) {
    char[] tmpSymbols = new char[4];
    char[] encryptedSymbols = new char[symbols.length << 1];
    int[] keyList = keyTable.clone();

    for (int currentIndex = 0; currentIndex < symbols.length; currentIndex += 2) {
      tmpSymbols[0] = (char) (symbols[currentIndex] >> 0x10);
      tmpSymbols[1] = (char) symbols[currentIndex];
      tmpSymbols[2] = (char) (symbols[currentIndex + 1] >> 0x10);
      tmpSymbols[3] = (char) symbols[currentIndex + 1];
      BlockCipher.processBlock(tmpSymbols, keyList, false);
      int offset = currentIndex << 1;
      encryptedSymbols[offset] = tmpSymbols[0];
      encryptedSymbols[offset + 1] = tmpSymbols[1];
      encryptedSymbols[offset + 2] = tmpSymbols[2];
      encryptedSymbols[offset + 3] = tmpSymbols[3];
    }

    String decryptedString = new String(encryptedSymbols, 0, symbolCount);
    return decryptedString;
  }
}
