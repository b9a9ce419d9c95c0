// Small stand-in for DBFlow's From (DBFlow is not served by the registry), written from the
// callers: where(..), and, inherited from Where, groupBy, queryList and the rest.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> extends Where<T> {

    From(String verb, Class<T> table) {
        super(verb, table, null);
    }

    /** The operators are joined with AND. */
    public Where<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }
}
