/*
 * Subclasses supply apply and getText, while evaluate and operatorSymbol are final, so every
 * arithmetic node resolves its operands, wraps the result in a new ValueHolder and reports its
 * symbol the same way.
 */
package com.dralatec.traceback.adapters;

/**
 * Arithmetic operator node: resolves both operands to numbers and applies the operation.
 */
public abstract class BinaryArithmetic extends OperatorExpression {
    public BinaryArithmetic(ValueNode left, ValueNode right, TraceEvent trace) {
        super(left, right, trace);
    }

    public abstract Number apply(Number left, Number right);

    public abstract String getText();

    @Override
    public final String operatorSymbol() {
        return getText();
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener listener) {
        // The left operand resolves before the right, so any effects of resolution happen in
        // source order.
        Number left = getLeft().resolve(environment, listener).getNumber();
        Number right = getRight().resolve(environment, listener).getNumber();
        return new ValueHolder(apply(left, right));
    }
}
