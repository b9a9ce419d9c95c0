// Small stand-in for DBFlow's DatabaseStatement (DBFlow is not served by the registry), written from
// the callers: a(int,long) = bindLong, b(int,String) = bindStringOrNull, over an SQLiteStatement.
package d.c.a.a.g.k;

import android.database.sqlite.SQLiteStatement;

public final class g_2 {

    private final SQLiteStatement statement;

    g_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** bindLong (positions start at 1). */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** bindStringOrNull (positions start at 1). */
    public void b(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /** Binds a query argument by its type: whole numbers as long, other numbers as double. */
    public void bind(int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else {
            statement.bindString(index, String.valueOf(value));
        }
    }

    /** Returns the new row id, or -1. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /** Returns the number of rows changed. */
    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
