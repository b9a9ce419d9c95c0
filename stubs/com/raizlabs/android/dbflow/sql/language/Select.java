// Small stand-in for DBFlow's Select (DBFlow is not served by the registry), written from the
// callers: made by SQLite.select(properties) or SQLite.selectCountOf().
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    private final String verb;

    Select(String verb) {
        this.verb = verb;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(verb, table);
    }
}
