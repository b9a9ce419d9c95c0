// Small stand-in for DBFlow's FlowManager (DBFlow is not served by the registry), written from the
// callers: a(Context) = init. It opens the app's one database definition, backed by SQLiteOpenHelper.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import d.c.a.a.g.f_2;
import d.c.a.a.g.k.i_2;

public final class FlowManager {

    /**
     * The real library loads a generated holder here; this stand-in instantiates the app's database
     * definition (a c_2 subclass with a no-arg constructor) by this name.
     */
    static final String DATABASE_CLASS = "com.galravo.makerforwhatsapp.database.EmptyHolder";

    private static volatile c_2 database;

    private FlowManager() {
    }

    /** init(Context): opens the database and creates missing tables. A second call reopens it. */
    public static synchronized void a(Context context) {
        c_2 definition;
        try {
            definition = (c_2) Class.forName(DATABASE_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the database definition " + DATABASE_CLASS, e);
        }
        if (database != null) {
            database.close();
        }
        definition.open(context);
        database = definition;
    }

    public static <T> f_2<T> getModelAdapter(Class<T> table) {
        return database().getModelAdapter(table);
    }

    public static i_2 getWritableDatabase() {
        return database().getWritableDatabase();
    }

    private static c_2 database() {
        c_2 current = database;
        if (current == null) {
            throw new IllegalStateException("FlowManager.a(Context) has not been called");
        }
        return current;
    }
}
