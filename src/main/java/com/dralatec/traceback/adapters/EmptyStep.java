package com.dralatec.traceback.adapters;

/**
 * An empty step is equivalent to a null object.
 * It always evaluates to a value holder with a null value.
 * This class implements the singleton pattern.
 */
public final class EmptyStep extends ValueNode {

    // Keys handed to the pair cipher when decoding strings
    private static char firstKey;
    private static char secondKey;
    private static char thirdKey;
    private static char fourthKey;

    public EmptyStep() {
        super(TraceEvent.create("", -1));
    }

    /*
     - singleton
     */
    private static EmptyStep instance = null;

    static {
        initKeys();
        instance = new EmptyStep();
    }

    public synchronized static EmptyStep getInstance() {
        return instance;
    }
    /*
     - singleton
    */

    @Override
    public final ValueHolder evaluate(Environment environment,
                                      AdsConnectorListener listener) {
        return new ValueHolder(null);
    }

    @Override
    public final String toString() {
        return decode("").intern();
    }

    private static String decode(String encoded) {
        char[] source;

        if (encoded == null)

            source = null;

        else

            source = encoded.toCharArray();

        char[] decoded;

        decoded = new char[source.length];

        char[] pair;

        pair = new char[2];

        for (int index = 0; index < source.length; index += 2) {

            pair[0] = source[index];

            pair[1] = source[index + 1];

            CharPairCipher.transform(pair, firstKey, secondKey, thirdKey, fourthKey);

            decoded[index] = pair[0];

            decoded[index + 1] = pair[1];

        }

        // The first decoded char holds the length of the text that follows
        return new String(decoded, 1, decoded[0]);

    }

    static void initKeys() {

        fourthKey = '\uf7e2';

        secondKey = '\ue09a';

        thirdKey = '\u6eb4';

        firstKey = '\ubb20';

    }

}
