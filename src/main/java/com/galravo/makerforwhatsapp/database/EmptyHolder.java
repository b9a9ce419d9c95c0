package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The database definition: it names the database and registers the Category and RecentSticker
 * tables. FlowManager.init(Context), called in App.onCreate, creates it by class name and opens it.
 */
public class EmptyHolder extends DatabaseDefinition {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 1;

    public EmptyHolder() {
        super(NAME, VERSION);
        addModelAdapter(new CategoryTable(this));
        addModelAdapter(new RecentStickerTable(this));
    }
}
