/*
 * Adapts a single ValueNode to the Clause interface: evaluation resolves the node in the caller's
 * environment, and toString, equals and hashCode all follow the node, with a null node treated as
 * an empty value throughout.
 */
package com.dralatec.traceback.adapters;

/**
 * DelegatingMatcher wraps the value node it's given at
 * creation time and delegates evaluation to it.
 * If no node is set, evaluate() returns an empty value.
 */
public class DelegatingMatcher extends Clause
{
    private ValueNode inner;


    public DelegatingMatcher(ValueNode inner)
    {
        this.inner = inner;
    }

    /**
     * Package-private read access to the wrapped node for other classes in this package.
     */
    final ValueNode getInner()
    {
            return this.inner;
    }

    @Override
    public ValueHolder evaluate(Environment environment, AdsConnectorListener handler)
    {
            if (this.inner == null) {
                return new ValueHolder(null);
            } else {
                // The environment is passed on unchanged, with no child scope like the one
                // AllOfMatcher makes.
                return this.inner.resolve(environment, handler);
            }
    }

    @Override
    public String toString()
    {
        if (this.inner == null) {
            return decodeText("").intern();
        }

        // The node's own text followed by one fixed suffix.
        return new StringBuilder()
            .append(this.inner)
            .append(decodeText("").intern())
            .toString();
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        } else if ((other != null) &&
            (this.getClass() == other.getClass()))
               {
                   // The getClass match means a subclass never equals this class or a different
                   // subclass.
                   DelegatingMatcher that = (DelegatingMatcher) other;
                   if (this.inner == null) {
                       return that.inner == null;
                   } else {
                       return this.inner.equals(that.inner);
                   }
               } else {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // A null node hashes to 0, in line with two null nodes being equal.
        if (this.inner != null) {
            return this.inner.hashCode();
        }

        return 0;
    }

    private static char keyFour = '\ua181';
    private static char keyThree = '\ue630';
    private static char keyOne = '\ueee8';
    private static char keyTwo = '\ud3fc';

    /**
     * Decodes an obfuscated string constant; the first decoded char holds its length.
     */
    private static String decodeText(String someString)
    {
        char[] buffer = (char[]) (someString != null ? someString.toCharArray() : someString);

        char[] res = new char[buffer.length];
        char[] pair = new char[2];

        // Reads two chars per step, since the second index increment happens inside the body; each
        // pair is transformed by CharMixer.decryptPair using keyTwo, keyFour, keyOne, keyThree in
        // that order.
        for (int index = 0; index < buffer.length; index++) {
            pair[0] = buffer[index];
            pair[1] = buffer[++index];
            CharMixer.decryptPair(pair, keyTwo, keyFour, keyOne, keyThree);
            res[index - 1] = pair[0];
            res[index] = pair[1];
        }

        char quantity = res[0];
        return new String(res, 1, quantity);
    }
}
