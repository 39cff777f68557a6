package com.dralatec.traceback.adapters;

/**
 * The ConditionalMatcher encodes an if/else idiom.
 * It first resolves the condition, and if that's true, evaluate() is
 * called on the first clause; otherwise the optional 'else' clause is
 * evaluated, or a false value is returned when there is none.
 */
public final class ConditionalMatcher extends Clause
{
    private ValueNode condition;
    private Clause body;
    private Clause fallback;


    public ConditionalMatcher(ValueNode condition, Clause body, Clause fallback)
    {
        this.condition = condition;
        this.body = body;
        this.fallback = fallback;
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener handler)
    {
        if ((this.condition.resolve(environment, handler).asBoolean()
                ? 19
                : 4) == 19) {
            return this.body.evaluate(environment, handler);
        }

        if ((this.fallback != null ? 1 : 0) != 1) {
            return new ValueHolder(Boolean.FALSE);
        }

        return this.fallback.evaluate(environment, handler);
    }

    @Override
    public final String toString()
    {
        StringBuilder result = (new StringBuilder())
                .append(decodeText("\0\0\0\0", 0, '\u304d', "",
                        "").intern()).append(this.condition)
                .append(decodeText("\u0000\u0000\u0000\u0000", -704638354, '\u9a46', "",
                        "").intern());
        if ((this.body instanceof AllOfMatcher
                ? 61
                : 83) != 83) {
            result.append(decodeText("\u0000\u0000\u0000\u0000", 431725479, '\ub772', "",
                    "").intern());
        } else {
            result.append(decodeText("\u0000\u0000\u0000\u0000", -616022580, '\u3fcd', "",
                    "").intern());
        }

        result.append(this.body);
        if (this.fallback != null) {
            boolean flag = (!(this.fallback instanceof AllOfMatcher) ? 1 : 0) == 1;
            if (!((flag))) {
                result.append(decodeText("\u0000\u0000\u0000\u0000", 431725479, '\ub772', "",
                        "").intern());
            } else {
                result.append(decodeText("\u0000\u0000\u0000\u0000", -616022580, '\u3fcd', "",
                        "").intern());
            }

            result.append(decodeText("\u0000\u0000\u0000\u0000", 0, '\u9c3c', "",
                    "").intern());
            if (this.fallback instanceof AllOfMatcher) {
                result.append(decodeText("\u0000\u0000\u0000\u0000", 431725479, '\ub772', "",
                        "").intern());
            } else {
                result.append(decodeText("\u0000\u0000\u0000\u0000", -616022580, '\u3fcd', "",
                        "").intern());
            }

            result.append(this.fallback);
        }

        return result.toString();
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other) {
        return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            ConditionalMatcher that = (ConditionalMatcher) other;
            if ((this.condition != null ? 1 : 0) != 0) {
                if (!(this.condition.equals(that.condition))) {
                    return false;
                }
            } else if ((that.condition != null ? 39 : 13) != 13) {
                return false;
            }

            if ((this.body != null ? 54 : 30) == 30 ? that.body != null : !this.body.equals(that.body)) {
                return false;
            } else if (this.fallback != null) {
                return this.fallback.equals(that.fallback);
            } else {
                return that.fallback == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        int result = ((this.condition != null ? 1 : 0)) != 0 ?
                this.condition.hashCode() : 0;
        result = 31 * result + (this.body != null ? this.body.hashCode() : 0);
        return 31 * result + (this.fallback != null ? this.fallback.hashCode() : 0);
    }

    private static int seedInt = 551615829;
    private static char seedChar;
    private static long seedLong;

/**
 * Decodes an obfuscated string constant.
 */
private static String decodeText(String key, int aNumber, char anotherChar, String btt
     , String rightNow)
{
    char[] bufferA = (char[]) ((rightNow != null) ? rightNow.toCharArray() : rightNow);

    char[] bufferB = (char[]) (btt != null ? btt.toCharArray() : btt);
    char[] bufferC = (char[]) (key != null ?  key.toCharArray() : key);
    char[] bufferD = (char[]) bufferB.clone();
    char[] bufferE = (char[]) bufferC.clone();


    bufferD[0] = (char) (bufferD[0] ^ anotherChar);
    bufferE[2] = (char) (bufferE[2] + aNumber);

    char[] bufferF = new char[bufferA.length];

    for (int i = 0; i < bufferA.length;) {
        KeyMixer.advance(bufferD, bufferE, i++);
        bufferF[i - 1] = (char) (bufferA[i - 1] ^ (int) bufferD[(i - 1 + 3) % 4] ^ (int) seedLong ^ seedInt ^ (int) seedChar);
    }

    return new String(bufferF);

}
}
