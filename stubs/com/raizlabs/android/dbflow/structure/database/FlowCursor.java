// Small stand-in for DBFlow's FlowCursor (DBFlow is not served by the registry), written from the
// callers: getIntOrDefault and getStringOrDefault, read by column name.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /** The int in the column, or 0 when the column is missing or NULL. */
    public int getIntOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getInt(index) : 0;
    }

    /** The string in the column, or null when the column is missing or NULL. */
    public String getStringOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }
}
