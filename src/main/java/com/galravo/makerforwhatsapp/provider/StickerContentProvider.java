package com.galravo.makerforwhatsapp.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.galravo.makerforwhatsapp.model.StickerItem;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Content provider through which the messenger reads the sticker packs, with the Uris and
 * columns its public documentation names for sticker content providers: metadata (all packs),
 * metadata/<id> (one pack), stickers/<id> (a pack's stickers) and stickers_asset/<id>/<file>
 * (each sticker and tray image file). The packs are the ones StickerPackLoader.refreshStickerPacks
 * stores in Hawk under "sticker_packs"; their files lie in <external files>/stickers_asset/<id>/.
 */
public class StickerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.galravo.makerforwhatsapp.stickercontentprovider";

    /** Root Uri of the provider; observers registered on it or below it are notified. */
    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .build();

    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};
    private static final int METADATA = 1, METADATA_ONE = 2, STICKERS = 3, STICKER_FILE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_ONE);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE);
    }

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
        int match = MATCHER.match(uri);
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
            StickerPack pack = findPack(uri.getLastPathSegment());
            if (pack != null) {
                for (StickerItem sticker : pack.getStickers()) {
                    cursor.addRow(new Object[]{stickerFileName(sticker), TextUtils.join(",", sticker.emojis)});
                }
            }
            return cursor;
        }
        if (match != METADATA && match != METADATA_ONE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : loadPacks()) {
            if (match == METADATA || pack.getIdentifier().equals(uri.getLastPathSegment())) {
                // The data version changes whenever the tray or a sticker file changes: its name,
                // its length or its last-modified time.
                int version = 0;
                for (String name : fileNames(pack)) {
                    File file = packFile(pack, name);
                    version = 31 * version + Objects.hash(name, file.length(), file.lastModified());
                }
                cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                        trayFileName(pack), "", "", "", "", "", "", String.valueOf(version), 0, pack.animated ? 1 : 0});
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        StickerPack pack = MATCHER.match(uri) == STICKER_FILE ? findPack(segments.get(1)) : null;
        if (pack == null) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // Only the pack's own tray and sticker files are served.
        if (!fileNames(pack).contains(segments.get(2))) {
            throw new FileNotFoundException("Not in pack: " + uri);
        }
        File file = packFile(pack, segments.get(2));
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_ONE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_FILE:
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    private static List<StickerPack> loadPacks() {
        return Hawk.get("sticker_packs", new ArrayList<StickerPack>());
    }

    private static StickerPack findPack(String identifier) {
        for (StickerPack pack : loadPacks()) {
            if (pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    /** The names of the pack's tray file and sticker files. */
    private static List<String> fileNames(StickerPack pack) {
        List<String> names = new ArrayList<>();
        names.add(trayFileName(pack));
        for (StickerItem sticker : pack.getStickers()) {
            names.add(stickerFileName(sticker));
        }
        return names;
    }

    private File packFile(StickerPack pack, String name) {
        return new File(getContext().getExternalFilesDir(null), "stickers_asset/" + pack.getIdentifier() + "/" + name);
    }

    /** StickerPackLoader keeps the pack's tray image path (its type 1 row's file path) in publisherWebsite. */
    private static String trayFileName(StickerPack pack) {
        return new File(pack.publisherWebsite).getName();
    }

    /** A sticker's item names its .png preview or its .webp file; the .webp is the sticker. */
    private static String stickerFileName(StickerItem sticker) {
        return new File(sticker.name).getName().replace(".png", ".webp");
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
