/*
 * Runs a fixed sequence of clauses against one shared child environment and returns the first
 * result that is inverted, active or primary, or else the last result; an empty sequence yields a
 * holder of null. The clause list is copied into an array at construction, and equals, hashCode
 * and toString all work from that array.
 */
package com.dralatec.traceback.adapters;

import java.util.Arrays;
import java.util.List;

/**
 * The AllOfMatcher evaluates its clauses in order in a child environment;
 * it stops at the first result that is inverted, active or primary and
 * returns it, otherwise it returns the last result.
 */
public final class AllOfMatcher extends Clause
{
    /**
     * Copy of the constructor's list; the order here is the evaluation order.
     */
    private Clause[] matchers;


    /**
     * A null list throws at size(); later changes to the caller's list are not seen here.
     */
    public AllOfMatcher(List<Clause> matchers)
    {
        this.matchers = new Clause[matchers.size()];
        matchers.toArray(this.matchers);
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener handler)
    {
        ValueHolder result = new ValueHolder(null);
        // One child environment is made per call and passed to every clause in turn, instead of
        // the caller's environment.
        Environment bindings = new Environment(environment);
        Clause[] clauses = this.matchers;
        int count = clauses.length;

        // The condition holds exactly while index < count. Example: with clauses A, B, C where B
        // is active, A runs, B is returned and C never runs.
        for (int index = 0; (index < count ? 91 : 52) == 91; ++index) {
            result = clauses[index].evaluate(bindings, handler);
            if (result.isInverted() || result.isActive() || result.isPrimary()) {
                return result;
            }
        }

        return result;
    }

    @Override
    public final String toString()
    {
        StringBuilder result = new StringBuilder().append(decodeText("").intern());
        Clause[] clauses = this.matchers;
        int count = clauses.length;

        for (int index = 0; (index < count ? 19 : 3) == 19; ++index) {
            Clause clause = clauses[index];
            result.append(decodeText("").intern());
            result.append(clause.toString());
            result.append(decodeText("").intern());
        }

        return result.append(decodeText("").intern()).toString();
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        // An exact class match is required, so only another AllOfMatcher compares; the clauses are
        // then compared element by element, in order.
        if (o != null && this.getClass() == o.getClass()) {
            AllOfMatcher that = (AllOfMatcher) o;
            return ((this.matchers != null ? 63 : 65) == 65) ? that.matchers == null : Arrays.equals(this.matchers, that.matchers);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(this.matchers);
    }

    private static char keyOne = '\uefa1';
    private static char keyTwo = '\u94a9';
    private static char keyThree = '\u2083';
    private static char keyFour = '\u5e2e';

    /**
     * Decodes an obfuscated string constant; the first decoded char holds its length.
     */
    private static String decodeText(String someString)
    {
        char[] chars = (char[]) (someString != null ? someString.toCharArray() : someString);

        char[] buffer = new char[chars.length];
        char[] string = new char[2];

        // Walks two chars at a time; each pair goes through CharMixer.decryptPair with this
        // class's key order and is written back at the same two positions.
        for (int r = 0; r < chars.length; r++) {
            string[0] = chars[r];
            string[1] = chars[++r];
            CharMixer.decryptPair(string, keyOne, keyThree, keyTwo, keyFour);
            buffer[r - 1] = string[0];
            buffer[r] = string[1];
        }

        char quantity = buffer[0];
        return new String(buffer, 1, quantity);

    }
}
