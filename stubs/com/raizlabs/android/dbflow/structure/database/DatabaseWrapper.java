// Small stand-in for DBFlow's DatabaseWrapper (DBFlow is not served by the registry), written from
// the callers, who only pass it on: it wraps the open SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Runs a query; the "?" placeholders take args in order. */
    public FlowCursor rawQuery(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        return new FlowCursor(cursor);
    }
}
