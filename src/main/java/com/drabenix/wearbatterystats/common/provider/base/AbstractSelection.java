/*
 * Subclasses call the protected add methods for their columns, join conditions with and(), then
 * pass sel() and args() as the selection and selection arguments of a query on uri(). Clause text
 * and argument list grow together, so each ? in sel() lines up with the argument at the same
 * position in args().
 */
package com.drabenix.wearbatterystats.common.provider.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a WHERE clause and its arguments. Every value goes in as a ? parameter: a Date as epoch
 * milliseconds, a Boolean as 1 or 0. Several values for one column are OR-ed, and a null value
 * becomes IS NULL (IS NOT NULL for addNotEquals).
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>(5);

    protected void addEquals(String column, Object[] value) {
        addEach(column, value, "=?", " IS NULL");
    }

    protected void addNotEquals(String column, Object[] value) {
        addEach(column, value, "<>?", " IS NOT NULL");
    }

    protected void addLike(String column, String[] value) {
        addEach(column, value, " LIKE ?", " IS NULL");
    }

    /**
     * For example, column level with values {50, null} adds (level=? OR level IS NULL) and the
     * single argument "50". A null array counts as one null value, giving (level IS NULL).
     */
    private void addEach(String column, Object[] value, String operator, String nullOperator) {
        if (value == null) {
            value = new Object[]{null};
        }
        mSelection.append('(');
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                mSelection.append(" OR ");
            }
            mSelection.append(column);
            if (value[i] == null) {
                mSelection.append(nullOperator);
            } else {
                mSelection.append(operator);
                mSelectionArgs.add(valueOf(value[i]));
            }
        }
        mSelection.append(')');
    }

    protected void addGreaterThan(String column, Object value) {
        addCompare(column, ">?", value);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCompare(column, ">=?", value);
    }

    protected void addLessThan(String column, Object value) {
        addCompare(column, "<?", value);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCompare(column, "<=?", value);
    }

    /**
     * Unlike addEach, this adds no parentheses and always adds exactly one argument.
     */
    private void addCompare(String column, String operator, Object value) {
        mSelection.append(column).append(operator);
        mSelectionArgs.add(valueOf(value));
    }

    private static String valueOf(Object value) {
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        } else if (value instanceof Boolean) {
            // The same 1 or 0 the tables store for flags, so a Boolean compares equal to its
            // stored column.
            return (Boolean) value ? "1" : "0";
        }
        return value.toString();
    }

    /**
     * Boxes each long so addEquals can take several ids: {3, 5} becomes (col=? OR col=?) with
     * arguments "3" and "5".
     */
    protected static Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    protected static Object[] toObjectArray(Boolean value) {
        // A null Boolean becomes a one-element array holding null, which addEquals turns into IS
        // NULL.
        return new Object[]{value};
    }

    @SuppressWarnings("unchecked")
    public T and() {
        mSelection.append(" AND ");
        return (T) this;
    }

    public String sel() {
        return mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public abstract Uri uri();
}
