/*
 * Turns rows of the Category table into StickerPack objects and holds static state that screens
 * share. Rows sharing an identifier form one pack: the grouped row supplies name, publisher and
 * image fields, type 0 and type 1 rows supply description and publisher website, and type 2 rows
 * are the stickers. The three builders differ in which identifiers they pick and what they do
 * afterwards: refreshStickerPacks takes every identifier and caches the list in Hawk under
 * "sticker_packs", while the other two filter on stickerType and only return their lists. Hawk and
 * DBFlow must be initialised first, as App.onCreate does.
 */
package com.galravo.makerforwhatsapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.galravo.makerforwhatsapp.model.StickerData;
import com.galravo.makerforwhatsapp.model.StickerItem;
import com.galravo.makerforwhatsapp.model.StickerPack;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.ArrayList;
import java.util.List;

public class StickerPackLoader {

    /**
     * Process-wide mutable state that any screen may read or overwrite; nothing here is
     * synchronised or persisted, so values are lost when the process dies.
     */
    public static StickerData currentSticker;
    public static int freeCutRequest = 456;
    public static int editStickerRequest = 798;
    public static int trayWidth  = 147;
    public static int editImageRequest = 123;
    public static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    public static boolean adsEnabled = true;
    public static StickerPack previewPack;
    public static StickerPack currentPack;

    /**
     * Static references keep these bitmaps reachable, and so in memory, until they are reassigned
     * or set to null.
     */
    public static Bitmap stickerBitmap;

    public static Bitmap textBitmap;


    /**
     * The context argument is unused; the result comes from refreshStickerPacks, which also writes
     * it to Hawk.
     */
    public static ArrayList<StickerPack> loadStickerPacks(Context context) {
        return StickerPackLoader.refreshStickerPacks();
    }


    /**
     * Builds one pack per distinct identifier across all Category rows, whatever their
     * stickerType. The empty list is stored first, so if a query throws midway Hawk is left
     * holding an empty list rather than the earlier packs; the filled list replaces it at the end.
     */
    public static ArrayList<StickerPack> refreshStickerPacks() {
        List<Category> categories = SQLite.select().from(Category.class)
                .groupBy(CategoryTable.identifierColumn).queryList();
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();

        Hawk.put("sticker_packs", stickerPacks);

        for (Category category : categories) {
            // Each pack costs three more queries; querySingle gives the first matching row or
            // null, and a missing description or website row becomes an empty string below.
            List<Category> stickerDetail = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(2)).queryList();
            Category description = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(0)).querySingle();
            Category publisherUrl = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(1)).querySingle();

            StickerPack stickerPack = new StickerPack();
            if (publisherUrl != null) {
                stickerPack.setPublisherWebsite(publisherUrl.getFilePath());
            } else {
                stickerPack.setPublisherWebsite("");
            }

            if (description != null) {
                stickerPack.setDescription(description.getFilePath());
            } else {
                stickerPack.setDescription("");
            }

            List<StickerItem> stickerItems = new ArrayList<>();
            for (Category sticker : stickerDetail) {
                StickerItem stickerItem = new StickerItem(sticker.getFilePath(), new ArrayList<>());
                stickerItems.add(stickerItem);
            }
            Log.e("AG", "RefreshData: " + stickerItems.size());

            stickerPack.setStickers(stickerItems);
            stickerPack.animated = false;
            // packName holds the sticker count as text, so a pack with three type 2 rows gets "3".
            stickerPack.packName = stickerItems.size() + "";
            // Category getters feed differently named pack setters: license website to publisher
            // email, privacy policy to category image, publisher email to license website,
            // publisher website to tray image. The other two builders use the same mapping, so a
            // change to one side must be made in all three.
            stickerPack.setPublisherEmail(category.getLicenseAgreementWebsite());
            stickerPack.setCatImage(category.getPrivacyPolicyWebsite());
            stickerPack.setLicenseAgreementWebsite(category.getPublisherEmail());
            stickerPack.setTrayImageFile(category.getPublisherWebsite());
            stickerPack.setName(category.getName());
            stickerPack.setIdentifier(category.getIdentifier());
            stickerPack.setPublisher(category.getPublisher());
            stickerPacks.add(stickerPack);
        }
        Hawk.put("sticker_packs", stickerPacks);
        return stickerPacks;
    }


    /**
     * Only identifiers that have a row with both stickerType 0 and type 1 become packs, in
     * ascending id order. Unlike refreshStickerPacks, it neither stores the result in Hawk nor
     * sets animated or packName.
     */
    public ArrayList<StickerPack> queryStickerPacks() {
        Where<Category> query = SQLite.select().from(Category.class)
                .where(CategoryTable.stickerTypeColumn.eq(0), CategoryTable.typeColumn.eq(1));
        // Grouping collapses rows that share an identifier into one, so each pack appears once
        // even though it spans many rows.
        query.groupBy(CategoryTable.identifierColumn);
        query.orderBy(CategoryTable.idColumn, true);
        List<Category> categories = query.queryList();
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        for (Category category : categories) {
            List<Category> stickerDetail = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(2)).queryList();
            Category description = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(0)).querySingle();
            Category publisherUrl = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(1)).querySingle();

            StickerPack stickerPack = new StickerPack();
            if (publisherUrl != null) {
                stickerPack.setPublisherWebsite(publisherUrl.getFilePath());
            } else {
                stickerPack.setPublisherWebsite("");
            }
            if (description != null) {
                stickerPack.setDescription(description.getFilePath());
            } else {
                stickerPack.setDescription("");
            }

            List<StickerItem> stickerItems = new ArrayList<>();
            for (Category sticker : stickerDetail) {
                StickerItem stickerItem = new StickerItem(sticker.getFilePath(), new ArrayList<>());
                stickerItems.add(stickerItem);
            }

            stickerPack.setStickers(stickerItems);
            stickerPack.setPublisherEmail(category.getLicenseAgreementWebsite());
            stickerPack.setCatImage(category.getPrivacyPolicyWebsite());
            stickerPack.setLicenseAgreementWebsite(category.getPublisherEmail());
            stickerPack.setTrayImageFile(category.getPublisherWebsite());
            stickerPack.setName(category.getName());
            stickerPack.setIdentifier(category.getIdentifier());
            stickerPack.setPublisher(category.getPublisher());
            stickerPacks.add(stickerPack);
        }

        return stickerPacks;
    }


    /**
     * Packs for identifiers that have any row with stickerType 1, in no specified order since no
     * sort is applied; each pack is assembled exactly as in queryStickerPacks.
     */
    public ArrayList<StickerPack> queryPacksFiltered() {
        Where<Category> query = SQLite.select().from(Category.class)
                .where(CategoryTable.stickerTypeColumn.eq(1));
        query.groupBy(CategoryTable.identifierColumn);
        List<Category> categories = query.queryList();
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        for (Category category : categories) {
            List<Category> stickerDetail = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(2)).queryList();
            Category description = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(0)).querySingle();
            Category publisherUrl = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(category.getIdentifier()), CategoryTable.typeColumn.eq(1)).querySingle();

            StickerPack stickerPack = new StickerPack();
            if (publisherUrl != null) {
                stickerPack.setPublisherWebsite(publisherUrl.getFilePath());
            } else {
                stickerPack.setPublisherWebsite("");
            }
            if (description != null) {
                stickerPack.setDescription(description.getFilePath());
            } else {
                stickerPack.setDescription("");
            }

            List<StickerItem> stickerItems = new ArrayList<>();
            for (Category sticker : stickerDetail) {
                StickerItem stickerItem = new StickerItem(sticker.getFilePath(), new ArrayList<>());
                stickerItems.add(stickerItem);
            }

            stickerPack.setStickers(stickerItems);
            stickerPack.setPublisherEmail(category.getLicenseAgreementWebsite());
            stickerPack.setCatImage(category.getPrivacyPolicyWebsite());
            stickerPack.setLicenseAgreementWebsite(category.getPublisherEmail());
            stickerPack.setTrayImageFile(category.getPublisherWebsite());
            stickerPack.setName(category.getName());
            stickerPack.setIdentifier(category.getIdentifier());
            stickerPack.setPublisher(category.getPublisher());
            stickerPacks.add(stickerPack);
        }

        return stickerPacks;
    }


}
