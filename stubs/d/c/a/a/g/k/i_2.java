// Small stand-in for DBFlow's DatabaseWrapper (DBFlow is not served by the registry), written from
// the callers, who only pass it on: it wraps the open SQLiteDatabase.
package d.c.a.a.g.k;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class i_2 {

    private final SQLiteDatabase database;

    public i_2(SQLiteDatabase database) {
        this.database = database;
    }

    public g_2 compileStatement(String sql) {
        return new g_2(database.compileStatement(sql));
    }

    /** Runs a query; the "?" placeholders take args in order. */
    public j_2 rawQuery(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        return new j_2(cursor);
    }
}
