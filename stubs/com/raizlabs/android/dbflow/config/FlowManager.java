// Small stand-in for DBFlow's FlowManager (DBFlow is not served by the registry), written from the
// callers: init(Context). It opens the app's one database definition, backed by SQLiteOpenHelper.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FlowManager {

    /**
     * The real library loads a generated holder here; this stand-in instantiates the app's database
     * definition (a DatabaseDefinition subclass with a no-arg constructor) by this name.
     */
    static final String DATABASE_CLASS = "com.galravo.makerforwhatsapp.database.EmptyHolder";

    private static volatile DatabaseDefinition database;

    private FlowManager() {
    }

    /** Opens the database and creates missing tables. A second call reopens it. */
    public static synchronized void init(Context context) {
        DatabaseDefinition definition;
        try {
            definition = (DatabaseDefinition) Class.forName(DATABASE_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the database definition " + DATABASE_CLASS, e);
        }
        if (database != null) {
            database.close();
        }
        definition.open(context);
        database = definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return database().getModelAdapter(table);
    }

    public static DatabaseWrapper getWritableDatabase() {
        return database().getWritableDatabase();
    }

    private static DatabaseDefinition database() {
        DatabaseDefinition current = database;
        if (current == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return current;
    }
}
