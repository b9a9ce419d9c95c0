// Small stand-in for DBFlow's Delete (DBFlow is not served by the registry), written from the
// callers: made by SQLite.delete().
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
