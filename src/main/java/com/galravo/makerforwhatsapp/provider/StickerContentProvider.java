package com.galravo.makerforwhatsapp.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider through which other apps read the sticker packs. Its authority is the one
 * declared in the manifest. This version serves no rows yet; it only lets the app tell
 * observers of its content Uri that the stickers changed.
 */
public class StickerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.galravo.makerforwhatsapp.stickercontentprovider";

    /** Root Uri of the provider; observers registered on it or below it are notified. */
    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .build();

    /**
     * Tells every observer of CONTENT_URI (and of any Uri below it) that the packs changed.
     */
    public static void notifyStickersChanged(ContentResolver resolver) {
        resolver.notifyChange(CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
