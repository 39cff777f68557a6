/*
 * Represents a value node that names an entry in an Environment: the name is interned once in the
 * constructor, evaluate looks it up and wraps the result in a ValueHolder, and equals, hashCode
 * and toString all work from that one name. A failed lookup is logged against the listener's ad
 * namespace and becomes a holder of null instead of propagating. Most methods also advance the
 * shared static counters cursor and Audience modulo 128, and the parity of each sum picks the
 * branch taken.
 */
package com.dralatec.traceback.adapters;

public final class NamedReference extends ValueNode {
    private static int cursor;
    private static int Audience = 1;
    private static char[] keyTable = {};
    private static long xorKey = -489899617002220666L;
    private String targetClass;

    public NamedReference(String string, TraceEvent traceEvent) {
        super(traceEvent);
        this.targetClass = StringPool.intern(string);
    }

    public final String getKey() {
        int ois2 = cursor + 109;
        Audience = ois2 % 128;
        boolean bl = ois2 % 2 == 0;
        String string = this.targetClass;
        int ois3 = Audience + 121;
        cursor = ois3 % 128;
        if (ois3 % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return string;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return string;
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener adsConnectorListener) {
        ValueHolder valueHolder;
        try {
            // Any Exception from lookup, checked or unchecked, is caught below; Errors still
            // propagate to the caller.
            valueHolder = new ValueHolder(environment.lookup(this.targetClass));
        }
        catch (Exception exception) {
            // The log message joins a decoded prefix, this node's toString (its name) and
            // describe(); the caller then gets a holder of null, so a name that fails to resolve
            // reads as a null value rather than an error.
            TracebackLogger.logError(adsConnectorListener.getAdNamespace(),
                    new StringBuilder().append(decodeString(0, '\u7288', 28).intern()).append(this).append(describe()).toString(), exception);
            return new ValueHolder(null);
        }
        int ois2 = Audience + 111;
        cursor = ois2 % 128;
        if (ois2 % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return valueHolder;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return valueHolder;
    }

    @Override
    public final boolean equals(Object object) {
        int ois2 = Audience + 47;
        cursor = ois2 % 128;
        boolean bl = ois2 % 2 == 0;
        if (this != object) {
            if (object != null) {
                int ois4 = Audience + 51;
                cursor = ois4 % 128;
                boolean bl4 = ois4 % 2 == 0;
                // NamedReference is final, so matching classes means the other object is a
                // NamedReference too; equality then rests on the name alone, and the trace event
                // given to the constructor plays no part.
                if (this.getClass() == object.getClass()) {
                    NamedReference other = (NamedReference) object;
                    return this.targetClass.equals(other.targetClass);
                }
            }
            return false;
        }
        int ois3 = cursor + 99;
        Audience = ois3 % 128;
        boolean bl3 = ois3 % 2 == 0;
        return true;
    }

    @Override
    public final int hashCode() {
        int ois2 = cursor + 45;
        Audience = ois2 % 128;
        boolean bl = ois2 % 2 == 0;
        // A null name hashes to 0; otherwise the String hash is used, so two nodes equal under
        // equals also share a hash code.
        if (this.targetClass == null) {
            return 0;
        }
        int ois3 = cursor + 103;
        Audience = ois3 % 128;
        boolean bl3 = ois3 % 2 == 0;
        return this.targetClass.hashCode();
    }

    @Override
    public final String toString() {
        int ois2 = cursor + 65;
        Audience = ois2 % 128;
        int parity = ois2 % 2;
        String string;
        if (parity != 0) {
            string = this.targetClass;
        } else {
            string = this.targetClass;
            try {
                int n = 61 / 0;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        int ois3 = Audience + 107;
        cursor = ois3 % 128;
        if (ois3 % 2 == 0) {
            return string;
        }
        try {
            ((NamedReference) null).superHashCode();
            return string;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(int delivery, char returnPolicy, int numberOfWords) {
        char[] saveAsFile = new char[numberOfWords];
        int n = 0;
        // The parity of Audience + 81 picks the step: the even branch XOR-decodes one char and
        // moves n by 1, while the odd branch writes one slot and moves n by 5, leaving the skipped
        // slots as char zero.
        while (n < numberOfWords) {
            int ois2 = Audience + 81;
            cursor = ois2 % 128;
            if (ois2 % 2 == 0) {
                saveAsFile[n] = (char) (int) (keyTable[delivery + n] ^ n * xorKey ^ returnPolicy);
                n++;
            } else {
                saveAsFile[n] = (char) (int) ((keyTable[delivery >>> n] ^ n & xorKey) / returnPolicy);
                n += 5;
            }
            int n4 = Audience + 83;
            cursor = n4 % 128;
            boolean bl4 = n4 % 2 != 0;
        }
        String nr = new String(saveAsFile);
        int n5 = cursor + 105;
        Audience = n5 % 128;
        boolean bl5 = n5 % 2 != 0;
        return nr;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
