package com.dralatec.traceback.adapters;

/**
 * Description: 事件埋点实体类
 */
public final class TraceEvent {

  private static int[] keyTable = {};

  private String name;
  private int count;

  /**
   * 创建事件，未启用时返回 null
   *
   * @param name  事件名称
   * @param count 事件次数
   */
  public static TraceEvent create(String name, int count) {
    if (!SdkSettings.getInstance().isEnabled()) {
      return null;
    }
    TraceEvent event = new TraceEvent(name, count);
    return event;
  }


  /**
   * private 构造方法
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
   * 字符串解密：每两个 int 拆成四个字符作为一个块解密，结果截取前 symbolCount 个字符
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
