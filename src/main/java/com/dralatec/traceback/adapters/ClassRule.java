package com.dralatec.traceback.adapters;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Range rule that holds a target class, flags, an enabled switch and a list
 * of classes.
 *
 */
public class ClassRule extends AbstractRange implements SearchRule {
    /**
     * Encoded character table used by {@link #decodeString(int, char, int)}.
     */
    private static char[] nameTable = {};

    /**
     * Multiplier applied per character when decoding.
     */
    private static long nameMultiplier = 400819353897964897L;

    /**
     *  The target class.
     */
    private Class target;

    /**
     * The flags of this rule.
     */
    private int flags;

    /**
     * Whether this rule is enabled.
     */
    private boolean enabled;

    /**
     * The classes added to this rule.
     */
    private List<Class> classes = new ArrayList<>();

    public ClassRule() {
        super.reset();
        target = null;
        flags = 0;
        enabled = true;
        classes.clear();
    }

    /**
     * Resets this rule to its initial state.
     */
    @Override
    protected final void reset() {
        super.reset();
        target = null;
        flags = 0;
        enabled = true;
        classes.clear();
    }

    /**
     * Configures this rule with the given parameters.
     *
     * @param target
     *         the target class
     * @param flags
     *         the flags of this rule
     * @param enabled
     *         whether this rule is enabled
     * @param start
     *         passed to {@link AbstractRange#setValues(int, int, boolean, int)}
     * @param end
     *         passed to {@link AbstractRange#setValues(int, int, boolean, int)}
     * @param inclusive
     *         passed to {@link AbstractRange#setValues(int, int, boolean, int)}
     * @param step
     *         passed to {@link AbstractRange#setValues(int, int, boolean, int)}
     */
    public final void configure(Class target, int flags, boolean enabled,
                                int start, int end, boolean inclusive, int step) {
        this.reset();

        super.setValues(start, end, inclusive, step);
        this.target = target;
        this.flags = flags;
        this.enabled = enabled;
    }

    /**
     * @return the target class
     */
    public final Class getTarget() {
        return target;
    }

    /**
     * @return the flags of this rule
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * @return whether this rule is enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the classes added to this rule
     */
    public final List<Class> getClasses() {
        return classes;
    }

    @Override
    public final Object call(String function, List<Object> arguments, CallContext ctx, Environment env) {
        int index = -1;
        switch (function.hashCode()) {
            case -1697766748:
                if (function.equals(decodeString(9, '\u0129', 13).intern())) {
                    index = 1;
                }
                break;
            case -1694235413:
                if (function.equals(decodeString(35, '\0', 24).intern())) {
                    index = 3;
                }
                break;
            case -514282226:
                if (function.equals(decodeString(22, '\ubf4c', 13).intern())) {
                    index = 2;
                }
                break;
            case 206689723:
                if (function.equals(decodeString(0, '\u0597', 9).intern())) {
                    index = 0;
                }
                break;
            case 463659024:
                if (function.equals(decodeString(59, '\u9394', 16).intern())) {
                    index = 4;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0: {
                this.configure(getArgument(arguments, 0, Class.class),
                        getArgument(arguments, 1, Integer.class),
                        getArgument(arguments, 2, Boolean.class),
                        getArgument(arguments, 3, Integer.class),
                        getArgument(arguments, 4, Integer.class),
                        getArgument(arguments, 5, Boolean.class),
                        getArgument(arguments, 6, Integer.class));
                return null;
            }
            case 1: {
                return this.getTarget();
            }
            case 2: {
                return this.getFlags();
            }
            case 3: {
                return this.isEnabled();
            }
            case 4: {
                return this.getClasses();
            }
            default: {
                return super.call(function, arguments, ctx, env);
            }
        }
    }

    /**
     * Decodes a string from the encoded character table.
     */
    private static String decodeString(int offset, char seed, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (nameTable[offset + index] ^ index * nameMultiplier ^ seed);
        }
        return new String(chars);
    }

    /**
     * Builder for {@link ClassRule}s.
     *
     */
    public static class ClassRuleBuilder extends RangeSpec implements CallableFunction {
        /**
         * Mask mixed into every decoded character.
         */
        private static long longMask;

        /**
         * Mask mixed into every decoded character.
         */
        private static int intMask;

        /**
         * Mask mixed into every decoded character.
         */
        private static char charMask = '\u6fca';

        /**
         * The rule that is being built.
         */
        private ClassRule rule = new ClassRule();

        /**
         * Sets the target class.
         *
         * @param target
         *         the target class
         *
         * @return this builder
         */
        public final ClassRuleBuilder setTarget(Class target) {
            this.rule.target = target;
            return this;
        }

        /**
         * Sets the rule's enabled switch to false.
         *
         * @return this builder
         */
        public final ClassRuleBuilder disable() {
            this.rule.enabled = false;
            return this;
        }

        /**
         * Sets the static modifier bit in the rule's start value.
         *
         * @return this builder
         */
        public final ClassRuleBuilder markStatic() {
            this.rule.start |= Modifier.STATIC;
            return this;
        }

        /**
         * Sets the final modifier bit in the rule's end value.
         *
         * @return this builder
         */
        public final ClassRuleBuilder markFinal() {
            this.rule.end |= Modifier.FINAL;
            return this;
        }

        /**
         * Adds a class to the rule.
         *
         * @param clazz
         *         the class to add
         *
         * @return this builder
         */
        public final ClassRuleBuilder addClass(Class clazz) {
            this.rule.classes.add(clazz);
            return this;
        }

        /**
         * Builds the ClassRule.
         *
         * @return the built ClassRule
         */
        public final ClassRule build() {
            return this.rule;
        }

        @Override
        public final Object call(String function, List<Object> arguments, CallContext ctx, Environment env) {
            int index = -1;
            switch (function.hashCode()) {
                case -1347544616:
                    if (function.equals(decodeName("\0\0\0\0", 0, '\u8d37', "", "").intern())) {
                        index = 2;
                    }
                    break;
                case -923635536:
                    if (function.equals(decodeName("\0\0\0\0", -642132095, '\u45a2', "", "").intern())) {
                        index = 0;
                    }
                    break;
                case -216533736:
                    if (function.equals(decodeName("\0\0\0\0", 0, '\0', "", "").intern())) {
                        index = 1;
                    }
                    break;
                case 94094958:
                    if (function.equals(decodeName("\0\0\0\0", -126425280, '\udbec', "", "").intern())) {
                        index = 8;
                    }
                    break;
                case 108404047:
                    if (function.equals(decodeName("\0\0\0\0", -258713456, '\ube7b', "", "").intern())) {
                        index = 7;
                    }
                    break;
                case 387034026:
                    if (function.equals(decodeName("\0\0\0\0", 0, '\uf57d', "", "").intern())) {
                        index = 5;
                    }
                    break;
                case 391966482:
                    if (function.equals(decodeName("\0\0\0\0", -406213706, '\0', "", "").intern())) {
                        index = 3;
                    }
                    break;
                case 1067445448:
                    if (function.equals(decodeName("\0\0\0\0", 387843857, '\u18b7', "", "").intern())) {
                        index = 6;
                    }
                    break;
                case 1423210564:
                    if (function.equals(decodeName("\0\0\0\0", 1783996251, '\0', "", "").intern())) {
                        index = 4;
                    }
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0: {
                    return this.setTarget(getArgument(arguments, 0, Class.class));
                }
                case 1: {
                    this.rule.flags = getArgument(arguments, 0, Integer.class);
                    return this;
                }
                case 2: {
                    this.rule.enabled = getArgument(arguments, 0, Boolean.class);
                    return this;
                }
                case 3: {
                    int value = getArgument(arguments, 0, Integer.class);
                    this.rule.start |= value;
                    return this;
                }
                case 4: {
                    int value = getArgument(arguments, 0, Integer.class);
                    this.rule.end |= value;
                    return this;
                }
                case 5: {
                    boolean inclusive = getArgument(arguments, 0, Boolean.class);
                    // the step argument is optional and defaults to -1
                    int step = arguments.size() > 1 ? getArgument(arguments, 1, Integer.class) : -1;
                    this.rule.inclusive = inclusive;
                    this.rule.step = step;
                    return this;
                }
                case 6: {
                    return this.addClass(getArgument(arguments, 0, Class.class));
                }
                case 7: {
                    this.rule.reset();
                    return this;
                }
                case 8: {
                    return this.build();
                }
                default: {
                    return null;
                }
            }
        }

        /**
         * Decodes an encoded string using the given state, offset, seed and key.
         */
        private static String decodeName(String state, int offset, char seed, String key, String data) {
            char[] dataChars = data != null ? data.toCharArray() : null;
            char[] keyChars = key != null ? key.toCharArray() : null;
            char[] stateChars = state != null ? state.toCharArray() : null;
            char[] keyCopy = keyChars.clone();
            char[] stateCopy = stateChars.clone();
            keyCopy[0] = (char) (seed ^ keyCopy[0]);
            stateCopy[2] += (char) offset;
            int length = dataChars.length;
            char[] result = new char[length];
            for (int index = 0; index < length; index++) {
                KeyScheduler.advance(keyCopy, stateCopy, index);
                result[index] = (char) (int) (dataChars[index] ^ keyCopy[(index + 3) % 4] ^ longMask ^ intMask ^ charMask);
            }
            return new String(result);
        }
    }
}
