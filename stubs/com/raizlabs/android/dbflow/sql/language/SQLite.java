// Small stand-in for DBFlow's SQLite entry point (DBFlow is not served by the registry), written
// from the callers: select, delete, update and selectCountOf.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {

    private SQLite() {
    }

    /** No property selects every column. */
    public static Select select(IProperty... properties) {
        if (properties.length == 0) {
            return new Select("SELECT *");
        }
        StringBuilder verb = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            verb.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new Select(verb.toString());
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }
}
