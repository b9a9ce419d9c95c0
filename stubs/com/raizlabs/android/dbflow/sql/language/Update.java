// Small stand-in for DBFlow's Update (DBFlow is not served by the registry), written from the
// callers: made by SQLite.update(Class); set(column = value, ...).
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;

public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    public Set<T> set(SQLOperator... operators) {
        return new Set<>(table, Arrays.asList(operators));
    }
}
