package com.galravo.makerforwhatsapp.googleboard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Puts the app's sticker packs and their stickers into the on-device app index, so a keyboard
 * reading the index can offer them. A pack is the type-1 rows of one identifier, its stickers the
 * type-2 rows; images come from filePathGB (filePath when that is empty). Entries take App
 * Indexing's sticker types: a "StickerPack" whose "hasSticker" holds its "Sticker" entries.
 */
public class AppIndexer {

    /** Runs a continuation on the thread that completes the task before it. */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    /**
     * Replaces what the app had in the index with its current packs and stickers. A failed
     * database read fails the task.
     */
    public static Task<Void> updateIndex(Context context, final FirebaseAppIndex appIndex) {
        final Indexable[] indexables;
        try {
            indexables = buildIndexables(context).toArray(new Indexable[0]);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        // Cleared first, so packs deleted since the last update leave the index.
        return appIndex.removeAll().continueWithTask(DIRECT, new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> cleared) {
                return appIndex.update(indexables);
            }
        });
    }

    static List<Indexable> buildIndexables(Context context) {
        String scheme = context.getPackageName();
        Where<Category> packQuery = SQLite.select().from(Category.class)
                .where(CategoryTable.typeColumn.eq(1));
        packQuery.groupBy(CategoryTable.identifierColumn);
        packQuery.orderBy(CategoryTable.idColumn, true);
        List<Indexable> indexables = new ArrayList<>();
        for (Category pack : packQuery.queryList()) {
            String identifier = pack.getIdentifier();
            String packName = TextUtils.isEmpty(pack.getName()) ? identifier : pack.getName();
            List<Category> stickers = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(identifier), CategoryTable.typeColumn.eq(2)).queryList();

            String packImage = imageOf(pack);
            List<Indexable> packStickers = new ArrayList<>();
            for (Category sticker : stickers) {
                String image = imageOf(sticker);
                if (image == null) {
                    continue;
                }
                if (packImage == null) {
                    packImage = image;
                }
                String name = sticker.getFilename() != null ? sticker.getFilename() : new File(image).getName();
                packStickers.add(new Indexable.Builder("Sticker")
                        .setName(name)
                        .setUrl(scheme + "://sticker/pack/" + Uri.encode(identifier) + "/" + Uri.encode(name))
                        .setImage(image)
                        .setKeywords(packName)
                        .build());
            }
            indexables.addAll(packStickers);
            String[] packKeywords = TextUtils.isEmpty(pack.getPublisher())
                    ? new String[]{packName} : new String[]{packName, pack.getPublisher()};
            indexables.add(new Indexable.Builder("StickerPack")
                    .setName(packName)
                    .setUrl(scheme + "://sticker/pack/" + Uri.encode(identifier))
                    .setImage(packImage)
                    .setKeywords(packKeywords)
                    .put("hasSticker", packStickers.toArray(new Indexable[0]))
                    .build());
        }
        return indexables;
    }

    /** The row's image as a file URL, or null if it has no path. */
    private static String imageOf(Category row) {
        String path = !TextUtils.isEmpty(row.getFilePathGB()) ? row.getFilePathGB() : row.getFilePath();
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)).toString();
    }
}
