package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.config.c_2;

/**
 * The database definition: it names the database and registers the Category and RecentSticker
 * tables. FlowManager.a(Context), called in App.onCreate, creates it by class name and opens it.
 */
public class EmptyHolder extends c_2 {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 1;

    public EmptyHolder() {
        super(NAME, VERSION);
        addModelAdapter(new CategoryTable(this));
        addModelAdapter(new RecentStickerTable(this));
    }
}
