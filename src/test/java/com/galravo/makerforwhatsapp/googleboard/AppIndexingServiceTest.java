/*
 * Seeds one pack and two stickers for the identifier cats, starts AppIndexingService with the
 * UPDATE_INDEX action the system sends, waits until the service stops itself, then reads back what
 * went into FirebaseAppIndex. Each indexable is flattened to a "type url name image" string and
 * each pack's hasSticker property to "type name" strings, so the assertions compare text. The
 * pack's image is expected to be its first sticker's .webp path as a file URI, and each sticker's
 * URL extends the pack URL with its file name.
 */
package com.galravo.makerforwhatsapp.googleboard;

import static com.galravo.makerforwhatsapp.CloudTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galravo.makerforwhatsapp.database.Category;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The index update the system asks for puts the app's packs and stickers in the app index. */
@RunWith(RobolectricTestRunner.class)
public class AppIndexingServiceTest {

    /** A row as the app saves it: the pack (type 1, no image) or a sticker (type 2, .png and .webp). */
    private static void save(int type, String sticker) {
        String dir = "/stickers/cats/";
        Category row = new Category();
        row.setIdentifier("cats");
        row.setName("Cats");
        row.setCatName("Cats");
        row.setPublisher("me");
        row.setStickerType(0);
        row.setType(type);
        row.setFilename(sticker == null ? "" : sticker + ".png");
        row.setFilePath(sticker == null ? "" : dir + sticker + ".png");
        row.setFilePathGB(sticker == null ? "" : dir + sticker + ".webp");
        row.save();
    }

    @Test
    public void updateIndexPutsPacksAndStickersInTheIndex() {
        save(1, null);
        save(2, "1");
        save(2, "2");

        ServiceController<AppIndexingService> service = Robolectric.buildService(AppIndexingService.class,
                new Intent("com.google.firebase.appindexing.UPDATE_INDEX")).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        List<String> entries = new ArrayList<>();
        List<String> packStickers = new ArrayList<>();
        for (Indexable indexable : FirebaseAppIndex.getInstance().getIndexables()) {
            entries.add(indexable.getType() + " " + indexable.getUrl() + " " + indexable.getName() + " "
                    + indexable.getImage());
            for (Indexable sticker : indexable.getProperty("hasSticker")) {
                packStickers.add(sticker.getType() + " " + sticker.getName());
            }
        }
        String pack = "com.galravo.makerforwhatsapp://sticker/pack/cats";
        assertTrue(entries.toString(), entries.contains("StickerPack " + pack + " Cats file:///stickers/cats/1.webp"));
        assertTrue(entries.contains("Sticker " + pack + "/1.png 1.png file:///stickers/cats/1.webp"));
        assertTrue(entries.contains("Sticker " + pack + "/2.png 2.png file:///stickers/cats/2.webp"));
        // Exactly three entries: one for the pack and one per sticker row, with the stickers also
        // nested under the pack in saved order.
        assertEquals(3, entries.size());
        assertEquals(List.of("Sticker 1.png", "Sticker 2.png"), packStickers);
    }
}
