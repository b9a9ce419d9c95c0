// Small stand-in for DBFlow's FlowCursor (DBFlow is not served by the registry), written from the
// callers: a(col) = getIntOrDefault, b(col) = getStringOrDefault, read by column name.
package d.c.a.a.g.k;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class j_2 extends CursorWrapper {

    public j_2(Cursor cursor) {
        super(cursor);
    }

    /** The int in the column, or 0 when the column is missing or NULL. */
    public int a(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getInt(index) : 0;
    }

    /** The string in the column, or null when the column is missing or NULL. */
    public String b(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }
}
