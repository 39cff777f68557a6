package com.dralatec.traceback.adapters;

/**
 * Comparison operator node. Numbers are compared by value and other values of one comparable
 * type by compareTo; the subclass tells whether the comparison result satisfies it.
 * Other pairs of values are left to {@link #isSame(Object, Object)}.
 */
public abstract class BinaryComparison extends OperatorExpression {
    public BinaryComparison(ValueNode left, ValueNode right, TraceEvent trace) {
        super(left, right, trace);
    }

    abstract boolean check(int comparison);

    abstract boolean isSame(Object left, Object right);

    public abstract String getText();

    @Override
    public final String operatorSymbol() {
        return getText();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener listener) {
        Object left = getLeft().resolve(environment, listener).getValue();
        Object right = getRight().resolve(environment, listener).getValue();
        boolean result;
        if (left instanceof Number && right instanceof Number) {
            result = check(Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue()));
        } else if (left instanceof Comparable && right != null && left.getClass() == right.getClass()) {
            result = check(((Comparable<Object>) left).compareTo(right));
        } else {
            result = isSame(left, right);
        }
        return new ValueHolder(result);
    }
}
