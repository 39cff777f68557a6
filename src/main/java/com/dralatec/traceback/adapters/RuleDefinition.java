/*
 * Builds a named, parameterised rule from a JSON object: one field supplies a list of parameter
 * names, and another holds a body string that is tokenised and parsed into a clause. Evaluation
 * binds the supplied arguments by position to the parameter names in a fresh environment that
 * shares the caller's root, then resolves the clause there. A parse failure is logged rather than
 * thrown and leaves the clause null, so a later evaluation logs and returns null.
 */
package com.dralatec.traceback.adapters;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleDefinition {

    private static long seedKey = 6123572069518628573L;

    private String name;
    private String[] paramNames;
    /**
     * This stays null when tokenising or parsing the body failed in the constructor.
     */
    private Clause engine;

    public final String getName() {
        return this.name;
    }

    public RuleDefinition(final String namespace, final String ruleKey, final JSONObject ruleDefinition) {
        // The name is assigned before parsing so that the failure log below can include it.
        this.name = StringPool.intern(ruleKey);
        List paramList = JsonHelper.mapArray(ruleDefinition.optJSONArray(decodeString("").intern()), new JsonHelper.JsonArrayMapper() {
            @Override
            public final Object mapItem(final JSONArray jsonArray, final int index) {
                // Each array element becomes its optString value, interned through the shared
                // pool.
                return StringPool.intern(jsonArray.optString(index));
            }
        });

        this.paramNames = new String[paramList.size()];
        paramList.toArray(this.paramNames);

        try {
            List<Token> tokenList = MarkupLexer.tokenize(namespace, ruleKey, ruleDefinition.optString(decodeString("").intern()));
            this.engine = new ExpressionParser(namespace, ruleKey).parse(tokenList);
        } catch (Throwable t) {
            TracebackLogger.logError(namespace, decodeString("").intern() + this.name, t);
        }
    }

    public final ValueHolder evaluate(final Environment environment, final AdsConnectorListener listener,
            final List<Object> argumentList) {
        // A null map means the argument count did not match, which has already been logged.
        Map<String, Object> parameterMap = buildParamMap(listener, argumentList, Arrays.asList(this.paramNames));
        if (parameterMap == null) {
            return null;
        }
        // The new environment holds only the parameters and reuses the caller's root.
        Environment evalEnv = new Environment(parameterMap, environment.getRoot());

        boolean hasEngine = this.engine != null;

        if (!hasEngine) {
            TracebackLogger.logError(listener.getAdNamespace(),
                    decodeString("").intern() + this.name + decodeString("").intern(), null);
            return null;
        }

        return this.engine.resolve(evalEnv, listener);
    }

    private Map<String, Object> buildParamMap(final AdsConnectorListener listener, final List<Object> values,
            final List<String> paramNames) {
        // With two parameter names and three values, the mismatch is logged and null is returned,
        // so no partial map is ever built.
        if (values.size() != paramNames.size()) {
            final String msg = this.name + decodeString("").intern() + paramNames.size()
                    + decodeString("").intern() + values.size();
            TracebackLogger.logError(listener.getAdNamespace(), msg, null);
            return null;
        }

        final Map<String, Object> paramMap = new HashMap<String, Object>();

        final int maxIdx = values.size();

        // If a parameter name repeats, the later position wins because HashMap.put overwrites the
        // earlier entry.
        for (int idx = 0; idx < maxIdx; idx++) {
            paramMap.put(paramNames.get(idx), values.get(idx));
        }

        return paramMap;
    }

    // Decodes an obfuscated string literal; the first four chars of the decoded buffer act as the mask.
    private static String decodeString(final String encoded) {
        final char[] chars = (encoded != null) ? encoded.toCharArray() : null;
        final char[] decoded = CharCipher.decode(seedKey, chars);
        // Each char from index 4 onward is XORed with one of the first four chars, chosen by i %
        // 4, and with (i - 4) * seedKey narrowed to a char. The first four chars are then dropped
        // from the result.
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * seedKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

}
