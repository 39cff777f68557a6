package com.dralatec.traceback.adapters;

public final class PairMatcher extends OperatorExpression {
    private static int cursor;
    private static int Audience = 1;
    private static char gridKey = '\u0001';
    private static char[] charTable = {'&'};

    public PairMatcher(ValueNode leftExpression, ValueNode rightExpression, TraceEvent traceEvent) {
        super(leftExpression, rightExpression, traceEvent);
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener listener) {
        boolean toBoolean = this.getLeft().resolve(environment, listener).asBoolean();
        boolean result = false;
        if (toBoolean && this.getRight().resolve(environment, listener).asBoolean()) {
            int ois2 = Audience + 77;
            cursor = ois2 % 128;
            if (ois2 % 2 == 0) {
                result = true;
            }
            int ois3 = Audience + 43;
            cursor = ois3 % 128;
            boolean bl3 = ois3 % 2 != 0;
        }
        Boolean value = result;
        ValueHolder holder = new ValueHolder(value);
        return holder;
    }

    @Override
    public final String operatorSymbol() {
        int n = Audience + 33;
        cursor = n % 128;
        int n2 = n % 2;
        String symbol = decodeString((byte) 19, 2, "99").intern();
        int n3 = Audience + 1;
        cursor = n3 % 128;
        if (n3 % 2 != 0) {
            try {
                ((PairMatcher) null).superHashCode();
                return symbol;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return symbol;
    }

    // Decodes an obfuscated string constant using a character grid.
    private static String decodeString(byte money, int payoff, String normalNumericMessages) {
        char[] billing = normalNumericMessages != null ? normalNumericMessages.toCharArray() : (char[]) (Object) normalNumericMessages;
        char[] breach = charTable;
        char massive = gridKey;
        char[] deliveryLog = new char[payoff];
        if (payoff % 2 != 0) {
            payoff--;
            deliveryLog[payoff] = (char) (billing[payoff] - money);
            int n2 = Audience + 41;
            cursor = n2 % 128;
            boolean bl = n2 % 2 != 0;
        }
        if (payoff > 1) {
            for (int i = 0; i < payoff; i += 2) {
                int timelines = Audience + 37;
                cursor = timelines % 128;
                char first;
                char second;
                if (timelines % 2 != 0) {
                    first = billing[i];
                    second = billing[i >> 0];
                    if (first == second) {
                        deliveryLog[i] = (char) (first - money);
                        deliveryLog[i + 1] = (char) (second - money);
                        continue;
                    }
                } else {
                    first = billing[i];
                    second = billing[i + 1];
                    if (first == second) {
                        deliveryLog[i] = (char) (first - money);
                        deliveryLog[i + 1] = (char) (second - money);
                        continue;
                    }
                }
                int row1 = CharMath.rowOf(first, massive);
                int col1 = CharMath.colOf(first, massive);
                int row2 = CharMath.rowOf(second, massive);
                int col2 = CharMath.colOf(second, massive);
                if (col1 == col2) {
                    int shiftedRow1 = CharMath.shift(row1, massive);
                    int shiftedRow2 = CharMath.shift(row2, massive);
                    int index1 = CharMath.charAt(shiftedRow1, col1, massive);
                    int index2 = CharMath.charAt(shiftedRow2, col2, massive);
                    deliveryLog[i] = breach[index1];
                    deliveryLog[i + 1] = breach[index2];
                } else if (row1 == row2) {
                    int n6 = cursor + 67;
                    Audience = n6 % 128;
                    boolean bl6 = n6 % 2 != 0;
                    int shiftedCol1 = CharMath.shift(col1, massive);
                    int shiftedCol2 = CharMath.shift(col2, massive);
                    int index1 = CharMath.charAt(row1, shiftedCol1, massive);
                    int index2 = CharMath.charAt(row2, shiftedCol2, massive);
                    deliveryLog[i] = breach[index1];
                    deliveryLog[i + 1] = breach[index2];
                    int n12 = cursor + 107;
                    Audience = n12 % 128;
                    boolean bl12 = n12 % 2 != 0;
                } else {
                    int index1 = CharMath.charAt(row1, col2, massive);
                    int index2 = CharMath.charAt(row2, col1, massive);
                    deliveryLog[i] = breach[index1];
                    deliveryLog[i + 1] = breach[index2];
                }
            }
        }
        return new String(deliveryLog);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
