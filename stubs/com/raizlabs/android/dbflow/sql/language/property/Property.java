// Small stand-in for DBFlow's Property (DBFlow is not served by the registry), written from the
// callers: ctor(Class, column name) and eq(value). It is an IProperty, not an operator.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String column;

    /** table is the model class that owns the column; queries name the table through its adapter. */
    public Property(Class<?> table, String column) {
        this.column = column;
    }

    @Override
    public String getQuery() {
        return "`" + column + "`";
    }

    /** column = value (the value is bound as a parameter). */
    public Operator eq(T value) {
        return new Operator(getQuery(), value);
    }
}
