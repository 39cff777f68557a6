/*
 * ClassFilter holds a class-filter setting (target class, depth, enabled flag, included and
 * excluded class lists, priority) on top of the range values it inherits from AbstractRange. Its
 * call method dispatches on a name: one name replaces every setting at once from ten positional
 * arguments, others return a single field, and unmatched names go to the parent. The nested
 * FilterBuilder writes one field of its own ClassFilter per named call and returns itself for
 * chaining; one name resets the filter and another hands back that same instance. Both decode
 * helpers rebuild the names that call compares against.
 */
package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.List;

public class ClassFilter extends AbstractRange implements SearchScope {
    private Class targetClass;
    private int depth;
    private boolean enabled;
    private List<Class> includedClasses;
    private List<Class> excludedClasses;
    private int priority;

    /**
     * The list must exist before reset runs, since reset clears it rather than creating it.
     */
    public ClassFilter() {
        includedClasses = new ArrayList<>();
        reset();
    }

    @Override
    protected final void reset() {
        // The parent's range state is cleared first, so a reset filter has no leftover start, end
        // or step.
        super.reset();
        targetClass = null;
        depth = 0;
        enabled = true;
        includedClasses.clear();
        // After reset the excluded list is null, not empty, unlike the included list, which keeps
        // its instance and is only emptied.
        excludedClasses = null;
        priority = -1;
    }

    public final Class getTargetClass() {
        return targetClass;
    }

    public final int getDepth() {
        return depth;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * The stored list reference itself is returned, so changes made through it change this filter.
     */
    public final List<Class> getIncludedClasses() {
        return includedClasses;
    }

    public final List<Class> getExcludedClasses() {
        return excludedClasses;
    }
    public final int getPriority() {
        return priority;
    }

    @Override
    public final Object call(String name, List<Object> args, CallContext context,
                         Environment scopedEnv) {
        // Matching on hashCode first and then equals keeps the lookup cheap, and the equals check
        // still rejects a different name with the same hash.
        switch (name.hashCode()) {
            case 206689723:
                if (name.equals(decode(false, 7, 9, 134, "").intern())) {
                    // Every argument is read before reset, so a failing read leaves the filter
                    // unchanged; the int and boolean locals unbox, so a null argument at those
                    // positions throws.
                    Class newTargetClass = getArgument(args, 0, Class.class);
                    int newDepth = getArgument(args, 1, Integer.class);
                    boolean newEnabled = getArgument(args, 2, Boolean.class);
                    List newIncludedClasses = getArgument(args, 3, List.class);
                    List newExcludedClasses = getArgument(args, 4, List.class);
                    int newPriority = getArgument(args, 5, Integer.class);
                    int rangeStart = getArgument(args, 6, Integer.class);
                    int rangeEnd = getArgument(args, 7, Integer.class);
                    boolean rangeInclusive = getArgument(args, 8, Boolean.class);
                    int rangeStep = getArgument(args, 9, Integer.class);
                    reset();
                    targetClass = newTargetClass;
                    depth = newDepth;
                    enabled = newEnabled;
                    includedClasses = newIncludedClasses;
                    excludedClasses = newExcludedClasses;
                    priority = newPriority;
                    // The last four arguments go to the inherited setValues, so a single call sets
                    // both the filter fields and the range.
                    setValues(rangeStart, rangeEnd, rangeInclusive, rangeStep);
                    return null;
                }
                break;
            case 1891399424:
                if (name.equals(decode(false, 19, 21, 133, "").intern())) {
                    return priority;
                }
                break;
            case 1937715060:
                if (name.equals(decode(true, 14, 19, 134, "").intern())) {
                    return targetClass;
                }
                break;
            case -1241061379:
                if (name.equals(decode(false, 1, 14, 134, "").intern())) {
                    return depth;
                }
                break;
            case -1088102080:
                if (name.equals(decode(false, 7, 22, 135, "").intern())) {
                    return includedClasses;
                }
                break;
            case -1459300997:
                if (name.equals(decode(true, 9, 30, 134, "").intern())) {
                    return enabled;
                }
                break;
            case 853613177:
                if (name.equals(decode(true, 13, 18, 136, "").intern())) {
                    return excludedClasses;
                }
                break;
            default:
                break;
        }
        // Names not handled here fall through to AbstractRange, so its own operations stay
        // callable through this method.
        return super.call(name, args, context, scopedEnv);

    }

    /**
     * Being nested, the builder writes the filter's private fields directly, bypassing reset and
     * setValues.
     */
    public static class FilterBuilder extends RangeSpec implements CallableFunction {
        private ClassFilter filter;

        public FilterBuilder() {
            super();
            // Each builder owns a fresh filter that starts from reset's defaults: enabled,
            // priority -1, depth 0.
            filter = new ClassFilter();
        }

        @Override
        public Object call(String name, List<Object> args, CallContext context,
                             Environment scopedEnv) {
            // a name that matches no case answers null, as ClassRule's builder does
            while (true) {
                switch (name.hashCode()) {
                    case 393987200:
                        if (name.equals(decode(0, '\u5b5c', 19).intern())) {
                            filter.targetClass =
                                    getArgument(args, 0, Class.class);
                            return this;
                        }
                        break;
                    case 1773646829:
                        if (name.equals(decode(19, '\0', 18).intern())) {
                            filter.excludedClasses =
                                    getArgument(args, 0, List.class);
                            return this;
                        }
                        break;
                    case 132643084:
                        if (name.equals(decode(37, '\u4713', 21).intern())) {
                            filter.priority =
                                    getArgument(args, 0, Integer.class);
                            return this;
                        }
                        break;
                    case -600792781:
                        if (name.equals(decode(58, '\0', 11).intern())) {
                            filter.depth =
                                    getArgument(args, 0, Integer.class);
                            return this;
                        }
                        break;
                    case 200590504:
                        if (name.equals(decode(69, '\u8e83', 24).intern())) {
                            filter.enabled =
                                    getArgument(args, 0, Boolean.class);
                            return this;
                        }
                        break;
                    case 391966482:
                        if (name.equals(decode(93, '\u679b', 21).intern())) {
                            filter.start |= getArgument(args, 0, Integer.class);
                            return this;
                        }
                        break;
                    case 1423210564:
                        if (name.equals(decode(114, '\u5fb7', 21).intern())) {
                            filter.end |= getArgument(args, 0, Integer.class);
                            return this;
                        }
                        break;
                    case 387034026:
                        if (name.equals(decode(135, '\u3fe0', 18).intern())) {
                            boolean inclusive =
                                    getArgument(args, 0, Boolean.class);
                            // The step is optional: arguments [true] give inclusive true and step
                            // -1, while [false, 2] give inclusive false and step 2.
                            int step =
                                    args.size() > 1
                                            ? getArgument(args, 1, Integer.class)
                                            : -1;
                            filter.inclusive = inclusive;
                            filter.step = step;
                            return this;
                        }
                        break;
                    case -2020212392:
                        if (name.equals(decode(153, '\0', 21).intern())) {
                            // Each call appends one class, so repeated calls build up the list and
                            // duplicates are kept.
                            filter.includedClasses.add(
                                    getArgument(args, 0, Class.class));
                            return this;
                        }
                        break;
                    case 108404047:
                        if (name.equals(decode(174, '\0', 5).intern())) {
                            // Resetting keeps the same filter instance and returns the builder, so
                            // building can continue on defaults.
                            filter.reset();
                            return this;
                        }
                        break;
                    case 94094958:
                        if (name.equals(decode(179, '\0', 5).intern())) {
                            // The filter is returned by reference, not copied, so further calls on
                            // this builder still change it.
                            return filter;
                        }
                        break;
                    default:
                        break;
                }
                // Any name that matches no case, including a hash match whose equals fails, ends
                // here.
                return null;
            }
        }

        private static long mask = 8420276084539637298L;
        private static char[] key = {};

        // Decodes an obfuscated string by XOR-ing a slice of the key table.
        private static String decode(int base, char xor, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // The long product i * mask is narrowed to char, so only its low 16 bits affect
                // the result.
                chars[i] = (char) (key[base + i] ^ i * mask ^ xor);
            }
            return new String(chars);
        }
    }

    /**
     * This amount is subtracted from every character after the offset is added.
     */
    private static int shift = 31;

    // Decodes an obfuscated string: offsets each char, rotates, and optionally reverses.
    private static String decode(boolean reverse, int rotation, int length, int offset, String encoded) {
        // encoded must hold at least length chars, since each of them is read.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (source[index] + offset);
            result[index] -= shift;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            // A left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab", as
            // copy[0..1] go to positions 3..4 and copy[2..4] go to 0..2; rotation must not exceed
            // length.
            int tail = length - rotation;
            System.arraycopy(copy, 0, result, tail, rotation);
            System.arraycopy(copy, rotation, result, 0, tail);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                // Reversal runs after rotation, so with both steps "abcde" and rotation 2 ends as
                // "baedc".
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        return new String(result);
    }
}
