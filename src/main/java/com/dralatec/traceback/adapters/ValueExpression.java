/*
 * Leaf node that holds one fixed value of any type, hands it back wrapped in a new ValueHolder on
 * each evaluation, and bases equality and hashing on that value.
 */
package com.dralatec.traceback.adapters;

public class ValueExpression<T> extends ValueNode {
    private T value;
    public ValueExpression(T v, TraceEvent evt) {
        super(evt);
        this.value = v;
    }
    
    @Override
    public final ValueHolder evaluate(Environment env, AdsConnectorListener l) {
        return new ValueHolder(this.value);
    }
    
    @Override
    public String toString() {
        // String concatenation prints a null value as the text null.
        return "" + this.value;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ValueExpression other = (ValueExpression)o;
            return this.value != null ? this.value.equals(other.value) : other.value == null;
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // A null value hashes to 0, matching equals, which treats two null values as equal.
        return this.value != null ? this.value.hashCode() : 0;
    }
}
