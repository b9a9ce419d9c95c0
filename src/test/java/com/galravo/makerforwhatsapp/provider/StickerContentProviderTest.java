package com.galravo.makerforwhatsapp.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.activity.EditStickerPackActivity;
import com.galravo.makerforwhatsapp.activity.EditStickerPackActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

    /** The messenger's side: it reads the pack named in the intent through the provider. */
    @Test
    public void addedPackIsServedToTheMessenger() throws Exception {
        EditStickerPackActivity activity = EditStickerPackActivityTest.openPackWithSticker();
        activity.findViewById(R.id.btnAddPack).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
        String id = add.getStringExtra("sticker_pack_id");
        // The authority is taken from the intent, so these queries reach whichever provider the
        // app names there.
        Uri base = Uri.parse("content://" + add.getStringExtra("sticker_pack_authority"));

        ContentResolver resolver = activity.getContentResolver();
        try (Cursor all = resolver.query(Uri.withAppendedPath(base, "metadata"), null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
        try (Cursor pack = resolver.query(Uri.withAppendedPath(base, "metadata/" + id), null, null, null, null)) {
            pack.moveToFirst();
            assertEquals("Cats", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Ann", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("try.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(0, pack.getInt(pack.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        try (Cursor stickers = resolver.query(Uri.withAppendedPath(base, "stickers/" + id), null, null, null, null)) {
            assertEquals(1, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("7.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // Each file is read back whole; the helper wrote the sticker and the tray with the bytes
        // of the words webp and tray.
        for (String[] file : new String[][]{{"7.webp", "webp"}, {"try.png", "tray"}}) {
            Uri uri = Uri.withAppendedPath(base, "stickers_asset/" + id + "/" + file[0]);
            try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
                assertArrayEquals(file[1].getBytes(), fd.createInputStream().readAllBytes());
            }
        }
    }

    /**
     * Queries the metadata row of pack Cats directly through the provider's AUTHORITY constant and
     * returns its image_data_version text.
     */
    private static String imageDataVersion(ContentResolver resolver) {
        Uri uri = Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/metadata/Cats");
        try (Cursor pack = resolver.query(uri, null, null, null, null)) {
            pack.moveToFirst();
            return pack.getString(pack.getColumnIndexOrThrow("image_data_version"));
        }
    }

    /** A new tray, as the editor saves it over try.png, is a new version for the messenger. */
    @Test
    public void newTrayChangesTheImageDataVersion() throws Exception {
        EditStickerPackActivity activity = EditStickerPackActivityTest.openPackWithSticker();
        String before = imageDataVersion(activity.getContentResolver());

        File tray = new File(activity.getExternalFilesDir(null), "stickers_asset/Cats/try.png");
        // Overwrites the tray in place with different, longer content, as the editor's save of a
        // new tray does.
        Files.write(tray.toPath(), "new tray".getBytes());

        assertNotEquals(before, imageDataVersion(activity.getContentResolver()));
    }

    @Test
    public void onlyThePacksOwnFilesAreServed() throws Exception {
        ContentResolver resolver = EditStickerPackActivityTest.openPackWithSticker().getContentResolver();
        Uri files = Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/stickers_asset");
        // A sticker name the pack lacks, a pack that was never saved, and an escaped ../../ path
        // reaching for shared_prefs: each must throw FileNotFoundException rather than open a
        // file.
        for (String path : new String[]{"Cats/7.png", "Dogs/7.webp", "Cats/..%2F..%2Fshared_prefs"}) {
            assertThrows(FileNotFoundException.class,
                    () -> resolver.openAssetFileDescriptor(Uri.withAppendedPath(files, path), "r"));
        }
    }
}
