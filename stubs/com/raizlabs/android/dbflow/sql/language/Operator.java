// Small stand-in for DBFlow's Operator (DBFlow is not served by the registry), written from the
// callers: column = value, made by Property.eq(value). Used in WHERE and in UPDATE ... SET.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator implements SQLOperator {

    private final String column;
    private final Object value;

    public Operator(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column).append('=');
        if (value == null) {
            // As in DBFlow: the keyword NULL (in WHERE it matches no row, in SET it clears the column).
            sql.append("NULL");
        } else {
            sql.append('?');
            args.add(value);
        }
    }
}
