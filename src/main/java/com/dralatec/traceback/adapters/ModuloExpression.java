package com.dralatec.traceback.adapters;

public final class ModuloExpression extends BinaryArithmetic {
    private static int stateA;
    private static int stateB = 1;
    private static char[] charTable = new char[]{18};
    
    public ModuloExpression(ValueNode l, ValueNode r, TraceEvent e) {
        super(l, r, e);
    }
    
    @Override
    public final Number apply(Number a, Number b) {
        boolean isDouble = a instanceof Double;
        if ((!isDouble ? 1 : 0) == 1) {
            int tmp = stateB + 119;
            stateA = tmp % 128;
            if (tmp % 2 != 0) {
                boolean otherDouble = b instanceof Double;
                int length = ((Object[]) null).length;
                if (otherDouble) {
                    return a.doubleValue() % b.doubleValue();
                }
            } else if (b instanceof Double) {
                return a.doubleValue() % b.doubleValue();
            }
            
            if (!(a instanceof Long)) {
                int next = stateB + 59;
                stateA = next % 128;
                int parity = next % 2;
                if (!(b instanceof Long)) {
                    Integer remainder = a.intValue() % b.intValue();
                    int after = stateA + 43;
                    stateB = after % 128;
                    if (after % 2 == 0) {
                        int zero = 85 / 0;
                        return remainder;
                    }
                    return remainder;
                }
            }
            
            Long remainder = a.longValue() % b.longValue();
            int after = stateA + 37;
            stateB = after % 128;
            if ((after % 2 == 0 ? 0 : 1) != 0) {
                return remainder;
            }
            int zero = 30 / 0;
            return remainder;
        }
        return a.doubleValue() % b.doubleValue();
    }
    
    @Override
    public final String getText() {
        int tmp = stateB + 61;
        stateA = tmp % 128;
        String str = ((tmp % 2 != 0 ? 1 : 0) == 1) ? decodeWith(true, "", new int[]{}) : decodeWith(false, "", new int[]{});
        int next = stateB + 41;
        stateA = next % 128;
        int parity = next % 2;
        return str.intern();
    }
    
    // Decodes an obfuscated string from the char table using the given parameters.
    private static String decodeWith(boolean mode, String raw, int[] few) {
        try {
            int tmp = stateA + 15;
            stateB = tmp % 128;
            int parity = tmp % 2;
            byte[] bytes = raw != null ? raw.getBytes("ISO-8859-1") : null;
            int index = 0;
            int salt = few[0];
            int subtractor = few[1];
            int count = few[2];
            int start = few[3];
            char[] data = charTable;
            char[] one = new char[subtractor];
            System.arraycopy(data, salt, one, 0, subtractor);
            if (bytes != null) {
                char[] two = new char[subtractor];
                char accumulator = 0;
                
                for (int i = 0; i < subtractor; i++) {
                    if (bytes[i] == 1) {
                        two[i] = (char) ((one[i] << 1) + 1 - accumulator);
                    } else {
                        two[i] = (char) ((one[i] << 1) - accumulator);
                    }
                    
                    accumulator = two[i];
                }
                
                one = two;
            }
            
            if (start > 0) {
                int next = stateA + 13;
                stateB = next % 128;
                if ((next % 2 == 0 ? 0 : 1) != 1) {
                    char[] three = new char[subtractor];
                    System.arraycopy(one, 0, three, 1, subtractor);
                    System.arraycopy(three, 0, one, subtractor >> start, start);
                    System.arraycopy(three, start, one, 0, subtractor % start);
                } else {
                    char[] three = new char[subtractor];
                    System.arraycopy(one, 0, three, 0, subtractor);
                    int rest = subtractor - start;
                    System.arraycopy(three, 0, one, rest, start);
                    System.arraycopy(three, start, one, 0, rest);
                }
            }
            
            if (mode) {
                char[] four = new char[subtractor];
                int next = stateB + 23;
                stateA = next % 128;
                int nextParity = next % 2;
                
                for (int i = 0; (i < subtractor ? 1 : 0) == 1; i++) {
                    four[i] = one[subtractor - i - 1];
                }
                
                one = four;
            }
            
            if (count > 0) {
                for (; index < subtractor; index++) {
                    one[index] -= few[2];
                }
            }
            
            return new String(one);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
