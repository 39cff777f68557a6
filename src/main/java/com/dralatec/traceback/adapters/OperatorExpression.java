/*
 * Abstract base for binary expression nodes that hold a left and a right child joined by an
 * operator. Subclasses supply the operator symbol and evaluation, while this class gives the
 * shared text form and equality. toString puts left, the symbol and right in that order, with
 * separators produced by decodeString. equals and hashCode depend on the exact runtime class and
 * both children, and they tolerate null children.
 */
package com.dralatec.traceback.adapters;

/**
 * Operator Expression is an expression with two children (left and right) joined by an operator.
 */
public abstract class OperatorExpression extends ValueNode
{
    /**
     * Both children are set only by the constructor and may be null.
     */
    private ValueNode left;
    private ValueNode right;

    public OperatorExpression(ValueNode left, ValueNode right, TraceEvent associatedEvent)
    {
        super(associatedEvent);
        this.left = left;
        this.right = right;
    }


    public final ValueNode getLeft()
    {
        return left;
    }

    public final ValueNode getRight()
    {
        return right;
    }

    public abstract String operatorSymbol();


    /**
     * Joins left, the operator symbol and right with decoded separators
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return left + decodeString (false, 1, 1, 122, "").intern() +
                operatorSymbol() + decodeString (false, 1, 1, 122, "").intern() + right;
    }

    /**
     * Equality is dependant on both left and right.
     * {@inheritDoc}
     */
    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
            return true;
        // Comparing getClass means two different subclasses with equal children are never equal.
        if (obj == null || getClass () != obj.getClass ())
            return false;

        OperatorExpression other = (OperatorExpression)obj;

        // This comparison is null-safe, so two null children count as equal.
        if (left != null ? ! left.equals (other.left) : other.left != null)
            return false;
        if (right != null ? ! right.equals (other.right) : other.right != null)
            return false;

        return true;
    }

    /**
     * Hash code is dependant on both left and right.
     * {@inheritDoc}
     */
    @Override
    public int hashCode ()
    {
        int result = left != null ? left.hashCode () : 0;
        // With the 31 multiplier, a left hash of 2 and a right hash of 5 give 67, and a null child
        // adds 0.
        result = 31 * result + (right != null ? right.hashCode () : 0);
        return result;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(boolean bool, int delta, int len, int xorKey, String s)
    {
        char[] chars = s != null? s.toCharArray() : (char[])null;
        char[] decrypted = new char[len];
        for(int i = 0; i < len; i++)
        {
            decrypted[i] = (char) (chars[i] + xorKey);
            decrypted[i] -= keyBase;
        }

        // This rotates the chars left by delta, so with len 4 and delta 1, "abcd" becomes "bcda".
        if(delta>0)
        {
            char buffer[] = new char[len];
            System.arraycopy (decrypted, 0, buffer, 0, len);
            System.arraycopy (buffer, 0, decrypted, len - delta, delta);
            System.arraycopy (buffer, delta, decrypted, 0, len - delta);
        }
        // When bool is true, the result is reversed.
        if(bool)
        {
            char[] temp = new char[len];
            for(int i = 0; i < len;  i++)
                temp[i] = decrypted[len-i-1];
            decrypted = temp;
        }
        return new String (decrypted);
    }

    private static int keyBase = 90;

}
