/*
 * Drives the sticker-pack screen under Robolectric, starting each test the way the app does.
 * openNewPack fills in and submits the new-pack form, then opens the intent that the form starts.
 * saveSticker writes the files and database rows that a finished edit leaves behind. Each flow
 * clicks views, reads the intent each click started from the activity shadow, and feeds results
 * back with receiveResult. It then checks the grid, the files on disk, the Category table, the
 * Hawk pack list and the content resolver's notifications.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.galravo.makerforwhatsapp.provider.StickerContentProvider;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import com.raizlabs.android.dbflow.sql.language.SQLite;

@RunWith(RobolectricTestRunner.class)
public class EditStickerPackActivityTest {

    /** Makes a pack the way the app does (the new-pack form) and opens the screen it starts. */
    static EditStickerPackActivity openNewPack(String name) {
        // Robolectric does not install the manifest's providers; Android would install this one.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // FileProvider keeps its roots in a static cache; each test has other storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AddPackactivity form = Robolectric.buildActivity(AddPackactivity.class).setup().get();
        ((EditText) form.findViewById(R.id.input_pack_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_author_name)).setText("Ann");
        form.findViewById(R.id.create).performClick();
        // getNextStartedActivity pops the intent that the create click started, and building the
        // editor from it gives the editor the same extras the app would pass.
        Intent next = shadowOf(form).getNextStartedActivity();
        return Robolectric.buildActivity(EditStickerPackActivity.class, next).setup().get();
    }

    /** Saves the files and rows the editor saves for a sticker (7.webp, its 7.png preview) and a tray. */
    static File saveSticker(Context context, String id) throws Exception {
        // The files go under stickers_asset/<id> in the app's external files folder, which is the
        // folder the delete and share tests check afterwards.
        File dir = new File(context.getExternalFilesDir(null), "stickers_asset/" + id);
        dir.mkdirs();
        // The contents are short tags rather than real images, so later checks can tell which file
        // was used by comparing bytes; for example, a saved copy reading "png" came from 7.png.
        Files.write(new File(dir, "7.webp").toPath(), "webp".getBytes());
        Files.write(new File(dir, "7.png").toPath(), "png".getBytes());
        Files.write(new File(dir, "try.png").toPath(), "tray".getBytes());
        Category category = new Category();
        category.setIdentifier(id);
        category.setFilePathGB(new File(dir, "7.webp").getAbsolutePath());
        category.setFilename("7.png");
        category.setFilePath(new File(dir, "7.png").getAbsolutePath());
        category.setName(id);
        category.setPublisher("Ann");
        category.setStickerType(0);
        category.setType(2);
        category.setCatName(id);
        // save() inserts a single row of type 2, the kind of row the delete test expects to
        // vanish.
        category.save();
        // The update only repoints existing type-1 rows with this identifier at try.png and
        // inserts none, so with no such row it changes nothing.
        SQLite.update(Category.class).set(CategoryTable.filePathColumn.eq(new File(dir, "try.png").getAbsolutePath()))
                .where(CategoryTable.identifierColumn.eq(id), CategoryTable.typeColumn.eq(1)).execute();
        return dir;
    }

    /** A new pack with one saved sticker, shown after the editor's return. */
    public static EditStickerPackActivity openPackWithSticker() throws Exception {
        EditStickerPackActivity activity = openNewPack("Cats");
        saveSticker(activity, "Cats");
        // Calls onActivityResult directly, as if the editor had returned OK for REQUEST_CROP with
        // no data, once the sticker's files and rows are already in place.
        activity.onActivityResult(EditStickerPackActivity.REQUEST_CROP, Activity.RESULT_OK, null);
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.rvStickers);
        // A RecyclerView makes no child views until it is measured and laid out, and getChildAt
        // would find nothing. Each call lays the grid out again, so adapter changes show up in its
        // children.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    /** Shows the image-source sheet and taps one of its two items. */
    private static void chooseSource(EditStickerPackActivity activity, int item) {
        // Idling the main looper lets the pending fragment transaction add the sheet tagged
        // imageSource before it is looked up.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().findFragmentByTag("imageSource").getView().findViewById(item).performClick();
    }

    @Test
    public void addTileCropsPickedImageAndShowsTheSavedSticker() throws Exception {
        EditStickerPackActivity activity = openNewPack("Cats");
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.txtPackName)).getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.txtCreatorName)).getText().toString());
        // A new pack shows a single tile, the add tile, and no stickers.
        assertEquals(1, grid(activity).getAdapter().getItemCount());

        grid(activity).getChildAt(0).findViewById(R.id.imageView).performClick();
        chooseSource(activity, R.id.textView3);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The textView3 item starts a pick for any image type.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = new File(activity.getCacheDir(), "cat.png");
        Files.write(picked.toPath(), "cat".getBytes());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), crop.getStringExtra("filePath"));
        // Because the default here is true, the check passes only if the extra is really set to
        // false, which marks a sticker crop rather than a tray crop.
        assertFalse(crop.getBooleanExtra("isTryIcon", true));

        saveSticker(activity, "Cats");
        // With the row and files in place, an OK crop result brings the count to 2 (the sticker
        // plus the add tile), and currentPack holds one sticker.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals(1, StickerPackLoader.currentPack.getStickers().size());

        // The add tile's holder, rebound to the sticker, shows its delete button again.
        RecyclerView.ViewHolder tile = grid(activity).findViewHolderForAdapterPosition(1);
        grid(activity).getAdapter().bindViewHolder(tile, 0);
        assertEquals(View.VISIBLE, tile.itemView.findViewById(R.id.ivClose).getVisibility());
    }

    @Test
    public void trayIconTakesAPhotoAndCropsItAsTheTray() {
        EditStickerPackActivity activity = openNewPack("Cats");
        activity.findViewById(R.id.btnTrayIcon).performClick();
        // The textView item starts a camera capture whose output is a URI under the app's
        // FileProvider authority.
        chooseSource(activity, R.id.textView);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galravo.makerforwhatsapp.fileprovider", output.getAuthority());

        // The camera returns no data, yet the crop gets the path cache/camera.jpg and isTryIcon
        // true; the default is false, so the extra must really be set.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(activity.getCacheDir(), "camera.jpg").getAbsolutePath(), crop.getStringExtra("filePath"));
        assertTrue(crop.getBooleanExtra("isTryIcon", false));
    }

    @Test
    public void deleteYesRemovesFilesRowAndTellsTheProvider() throws Exception {
        EditStickerPackActivity activity = openPackWithSticker();
        File dir = new File(activity.getExternalFilesDir(null), "stickers_asset/Cats");
        // Child 0 is the saved sticker, with the add tile after it, and its ivClose button asks
        // for confirmation in an AlertDialog.
        grid(activity).getChildAt(0).findViewById(R.id.ivClose).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(dir, "7.png").exists());
        assertFalse(new File(dir, "7.webp").exists());
        assertNull(SQLite.select().from(Category.class).where(CategoryTable.typeColumn.eq(2)).querySingle());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        // The Hawk pack list is updated as well, and its first pack now holds zero stickers.
        List<StickerPack> packs = Hawk.get("sticker_packs");
        assertEquals(0, packs.get(0).getStickers().size());
        // The first notified URI is the provider's CONTENT_URI, so readers of the sticker content
        // provider see the change.
        assertEquals(StickerContentProvider.CONTENT_URI,
                shadowOf(activity.getContentResolver()).getNotifiedUris().get(0).uri);
    }

    @Test
    public void openedStickerIsSavedAndSharedThroughTheFileProvider() throws Exception {
        EditStickerPackActivity activity = openPackWithSticker();
        grid(activity).getChildAt(0).findViewById(R.id.imageView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cats", ((TextView) dialog.findViewById(R.id.categoryName)).getText().toString());

        // btnokay copies the 7.png preview, not the webp, into a folder named after the app on
        // external storage; the "png" bytes show which file was copied.
        dialog.findViewById(R.id.btnokay).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals("png".getBytes(), Files.readAllBytes(saved[0].toPath()));

        dialog.findViewById(R.id.btnNothanks).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galravo.makerforwhatsapp.fileprovider", stream.getAuthority());
        // Reading through the resolver shows that the shared FileProvider URI resolves to the
        // preview's bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals("png".getBytes(), in.readAllBytes());
        }

        // A sticker whose file is gone is neither saved nor shared.
        assertTrue(new File(activity.getExternalFilesDir(null), "stickers_asset/Cats/7.png").delete());
        dialog.findViewById(R.id.btnokay).performClick();
        // With 7.png gone, saving shows the error toast instead of writing a file.
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnNothanks).performClick();
        // getNextStartedActivity pops intents, and the earlier share intent was already taken, so
        // null means this tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharePackZipsStickersTrayAndJson() throws Exception {
        EditStickerPackActivity activity = openPackWithSticker();
        activity.findViewById(R.id.btnSharePack).performClick();
        Intent share = null;
        // The share is not ready on the click itself, so this polls up to 250 × 20 ms = 5 s,
        // idling the main looper each round so that posted work can start the share.
        for (int i = 0; i < 250 && share == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(streams.get(0).getPath())) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        // The entries come in this order: the sticker's webp, the tray, then a JSON named after
        // the pack; the 7.png preview is left out.
        assertEquals(List.of("7.webp", "try.png", "Cats.json"), names);

        // With a sticker file gone, no partial zip is shared.
        assertTrue(new File(activity.getExternalFilesDir(null), "stickers_asset/Cats/7.webp").delete());
        activity.findViewById(R.id.btnSharePack).performClick();
        // Polls the same way until the error toast shows, since the failure is also reported some
        // time after the click.
        for (int i = 0; i < 250 && !"Something went wrong!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        // The first share intent was already popped, so null means no share of a partial zip was
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
