// Small stand-in for DBFlow's Set (DBFlow is not served by the registry), written from the callers:
// the SET part of an UPDATE, followed by where(..).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Set<T> {

    private final Class<T> table;
    private final List<SQLOperator> sets;

    Set(Class<T> table, List<SQLOperator> sets) {
        this.table = table;
        this.sets = sets;
    }

    /** The operators are joined with AND. */
    public Where<T> where(SQLOperator... operators) {
        Where<T> where = new Where<>("UPDATE", table, sets);
        for (SQLOperator operator : operators) {
            where.conditions.and(operator);
        }
        return where;
    }
}
