package com.dralatec.traceback.adapters;

/**
 * A loop step evaluates three clauses: init, condition and step,
 * as well as an inner clause.
 * After evaluating init, the condition value is resolved to a boolean and the clause to a value holder.
 * If the condition is true and the value holder is neither active nor inverted,
 * the step clause is evaluated and the sequence is repeated.
 * If the value holder is inactive and inverted, it is returned and the loop ends.
 * Otherwise the loop ends with a value holder with a null value.
 */
public final class LoopStep extends Clause {

    private static char[] charTable = {};

    /**
     * Constructs a new loop clause given the supplied loop clauses.
     * @param init  a value clause representing the initialization clause, may be null.
     * @param condition  a non-null value clause representing the condition.
     * @param step  a value clause representing the step, may be null.
     * @param clause  a non-null clause representing the inner clause.
     */
    public LoopStep(ValueNode init,
                    ValueNode condition,
                    ValueNode step,
                    Clause clause) {
        this.init = init;
        this.condition = condition;
        this.step = step;
        this.clause = clause;
    }

    @Override
    public final ValueHolder evaluate(Environment environment,
                                      AdsConnectorListener listener) {
        if (init != null) {
            init.resolve(environment, listener);
        } else {
            new ValueHolder(null);
        }
        while (condition.resolve(environment, listener).asBoolean()) {
            ValueHolder result = clause.evaluate(environment, listener);
            if (!result.isActive()) {
                if (result.isInverted()) {
                    return result;
                } else {
                    if(step!=null){
                        step.resolve(environment, listener);
                    }else{
                        new ValueHolder(null);
                    }
                }
            } else {
                break;
            }
        }
        return new ValueHolder(null);
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(decode(false, "", new int[]{})
                .intern());
        if (init!=null) {
            buffer.append(init);
        }
        buffer.append(decode(false, "\u0001\u0001", new int[]{})
                .intern());
        buffer.append(condition);
        buffer.append(decode(false, "\u0001\u0001", new int[]{})
                .intern());
        if (!(step==null)) {
            buffer.append(step);
        }
        buffer.append(decode(true, "", new int[]{})
                .intern());
        buffer.append(clause);
        return buffer.toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {return true;}
        if (other == null || getClass() != other.getClass()) {return false;}
        LoopStep that = (LoopStep) other;
            if(init!=null){
                if(!(init.equals(that.init)))
                {return false;}
            }else{
                if(that.init!=null){
                    return false;
                }
            }
            if(condition!=null){
                if(!(condition.equals(that.condition)))
                {return false;}
            }else{
                if(that.condition!=null){
                    return false;
                }
            }
            if(step!=null){
                if(!(step.equals(that.step)))
                {return false;}
            }else{
                if(that.step!=null){
                    return false;
                }
            }
            if(clause!=null){
                return clause.equals(that.clause);
            }else{
                return that.clause ==null;
            }
    }

    @Override
    public final int hashCode() {
        int result = (init != null ? init.hashCode() : 0);
        result = 31 * result + (condition != null ? condition.hashCode() : 0);
        result = 31 * result + (step != null ? step.hashCode() : 0);
        result = 31 * result + (clause != null ? clause.hashCode() : 0);
        return result;
    }

    private static String decode(boolean reverse, String mask, int[] params) {
        try {
            byte[] bits = mask != null ? mask.getBytes("ISO-8859-1") : null;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            if (bits != null) {
                char[] unpacked = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    if (bits[index] == 1) {
                        unpacked[index] = (char) ((chars[index] << 1) + 1 - previous);
                    } else {
                        unpacked[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = unpacked[index];
                }
                chars = unpacked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int index = 0; index < length; index++) {
                    reversed[index] = chars[length - index - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                for (int index = 0; index < length; index++) {
                    chars[index] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    //region Declarations
    private ValueNode init, condition, step;
    private Clause clause;
    //endregion

}
