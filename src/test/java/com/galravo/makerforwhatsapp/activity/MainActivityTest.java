/*
 * Checks MainActivity's features by starting it through Robolectric with an intent aimed at the
 * activity, optionally carrying a data URI, after seeding state the way the app stores it. Packs
 * are Category rows in the DBFlow table, one type 1 row per pack and one type 2 row per sticker,
 * with image files in a stickers_asset folder under external files. Import tests build a zip in
 * the cache dir and answer the import dialog that starting with the zip's file URI brings up.
 * Static fields on StickerPackLoader carry the opened pack and the ads flag out of the click
 * handlers, so tests preset them before clicking.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.TestSupport;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/** The main screen's features, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's image root: each pack's files sit in a subfolder named after its identifier, so
     * assertions look for files such as cats/b.webp here.
     */
    private final File stickers = new File(app.getExternalFilesDir(null), "stickers_asset");

    /**
     * Runs ahead of every test, since the list rows load their previews through Picasso, which the
     * first test waits on.
     */
    @Before
    public void installPicasso() throws Exception {
        TestSupport.installPicasso();
    }

    /**
     * setup() takes the activity through create, start and resume, and idling the main looper
     * afterwards runs the work those steps posted, such as a dialog or the list's first layout, so
     * callers can assert at once. A null data gives a plain start.
     */
    static MainActivity start(Uri data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(data);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Counts Category rows meeting every given condition; the import tests pass none to check that
     * the table stayed empty.
     */
    static int rows(SQLOperator... where) {
        return SQLite.select().from(Category.class).where(where).queryList().size();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Encodes an 8 by 8 single-colour bitmap at quality 100, so the files written are real images,
     * and the size label is computed from their byte length.
     */
    private static byte[] image(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes one Category row; the publisher is always "by " plus the name, so a pack named new
     * shows "by new" as its creator.
     */
    private void saveRow(String id, String name, int type, String path) {
        Category row = new Category();
        row.setIdentifier(id);
        row.setName(name);
        row.setPublisher("by " + name);
        row.setFilePath(path);
        row.setStickerType(0);
        row.setType(type);
        row.save();
    }

    /**
     * Saves a pack the way the list reads it: one type 1 row with no path, then for each sticker a
     * WEBP file named by its index and a type 2 row pointing at it. savePack("new", 5) leaves
     * 0.webp to 4.webp and six rows, shown as "5 stickers".
     */
    private void savePack(String id, int count) throws Exception {
        saveRow(id, id, 1, "");
        File dir = new File(stickers, id);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, i + ".webp");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(image(Bitmap.CompressFormat.WEBP));
            }
            saveRow(id, id, 2, file.getPath());
        }
    }

    @Test
    public void stickerTabListsPacksNewestFirstAndOpensThem() throws Exception {
        savePack("old", 1);
        savePack("new", 5);
        MainActivity activity = start(null);
        RecyclerView list = activity.findViewById(R.id.rvAllSticker);
        View top = list.getLayoutManager().findViewByPosition(1);
        // Position 1 holds the later-saved "new", yet its top lies above position 0's, which is
        // how the list puts the newest pack first.
        assertTrue(top.getTop() < list.getLayoutManager().findViewByPosition(0).getTop());
        assertEquals("new", text(top, R.id.txtPackName));
        assertEquals("by new", text(top, R.id.txtCreatorName));
        assertEquals("5 stickers", text(top, R.id.txtCountSticker));
        long size = 0;
        for (File f : new File(stickers, "new").listFiles()) size += f.length();
        // The label is the pack folder's total bytes over 1024 with at most two decimals, plus
        // "kb"; a folder of 300 bytes would give 300 / 1024 = 0.29296875, shown as "0.29kb".
        assertEquals(new java.text.DecimalFormat("#.##").format(size / 1024.0) + "kb", text(top, R.id.txtSizePack));
        ImageView fourth = top.findViewById(R.id.iv4);
        // Polls for at most 100 rounds, about five seconds of real sleep, giving Picasso's worker
        // time to decode while advancing the looper clock so its batch timer fires.
        for (int i = 0; i < 100 && fourth.getDrawable() == null; i++) {
            Thread.sleep(50);
            // Picasso batches its results on a 200 ms timer of Robolectric's clock.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertNotNull(fourth.getDrawable());

        // Preset to false so that reading true afterwards proves the click on a user pack set it;
        // the emoji test presets the opposite.
        StickerPackLoader.adsEnabled = false;
        top.findViewById(R.id.idMainLayout).performClick();
        Intent pack = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStickerPackActivity.class.getName(), pack.getComponent().getClassName());
        assertTrue(pack.getBooleanExtra("isOnCreate", false));
        assertEquals("new", StickerPackLoader.currentPack.getIdentifier());
        assertTrue(StickerPackLoader.adsEnabled);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu item2 starts the backup settings screen and item1 shows the dialog with the Google
        // Drive button, the one the Drive test drives further.
        toolbar.getMenu().performIdentifierAction(R.id.item2, 0);
        assertEquals(BackupSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.item1, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnGoogleDrive).isShown());
        // A row recycled for a pack with one sticker keeps no other pack's previews.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(top), 0);
        assertNull(fourth.getDrawable());
    }

    @Test
    public void emojiTabCopiesTheBuiltInPackOnceAndOpensItReadOnly() {
        MainActivity activity = start(null);
        View emojiTab = activity.findViewById(R.id.Emojisticker);
        View stickerTab = activity.findViewById(R.id.btnAllSticker);
        // Emoji, sticker, emoji: the second emoji visit must not copy the built-in pack again,
        // which the count of four "emoji" rows confirms, and the last visit leaves the emoji tab
        // selected.
        for (View tab : new View[]{emojiTab, stickerTab, emojiTab}) {
            tab.performClick();
            ShadowLooper.idleMainLooper();
        }
        for (String name : new String[]{"try.png", "emoji_1.webp", "emoji_2.webp", "emoji_3.webp"}) {
            assertTrue(name, new File(stickers, "emoji/" + name).isFile());
        }
        assertEquals(4, rows(CategoryTable.identifierColumn.eq("emoji")));
        // Index 1 of getCompoundDrawables is the top drawable, so the selected tab shows its
        // pressed icon and the other tab its plain one.
        assertEquals(R.drawable.ic_emojiiconpress, shadowOf(((TextView) emojiTab).getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.ic_stickericon, shadowOf(((TextView) stickerTab).getCompoundDrawables()[1]).getCreatedFromResId());

        RecyclerView list = activity.findViewById(R.id.rvAllSticker);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        // Four files are copied but the row counts three stickers, try.png being the tray.
        assertEquals("3 stickers", text(row, R.id.txtCountSticker));
        // Preset to true so that reading false after the click shows that opening the built-in
        // pack turns ads off.
        StickerPackLoader.adsEnabled = true;
        row.findViewById(R.id.idMainLayout).performClick();
        Intent pack = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStickerPackActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("emoji", StickerPackLoader.currentPack.getIdentifier());
        assertFalse(StickerPackLoader.adsEnabled);
    }

    @Test
    public void thirdLaunchAsksForARatingAndFeedbackGoesToMail() {
        android.content.SharedPreferences prefs = app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        start(null);
        start(null);
        // Two starts show no prompt; the third brings up the "Enjoying this App?" question, whose
        // positive answer opens the rating library's own dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start(null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying this App?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The test expects that writing 1 under "lunches" before the next start brings the
        // question back; its negative answer then leads to the feedback question and the feedback
        // form.
        prefs.edit().putInt("lunches", 1).commit();
        MainActivity activity = start(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you mind giving us some feedback?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.editTextFeedback)).setText("More cats");
        feedback.findViewById(R.id.buttonSubmit).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The typed text is followed by three line breaks, and the mail intent is wrapped in a
        // chooser with a mailto selector, so the chooser resolves against mail apps.
        assertEquals("More cats\n\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("mailto", mail.getSelector().getData().getScheme());
    }

    /**
     * Builds pack.zip in the cache dir, replacing it on each call; each entry's bytes depend on
     * its name: broken.json holds cut-off JSON, empty.json nothing, any other .json a pack named
     * Cats by Ann, a .png a PNG image and anything else a WEBP image.
     */
    private File zip(String... entries) throws Exception {
        File zip = new File(app.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.equals("broken.json") ? "{\"name\":".getBytes() : name.equals("empty.json") ? new byte[0]
                        : name.endsWith(".json") ? "{\"name\":\"Cats\",\"publisher\":\"Ann\"}".getBytes()
                        : image(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.WEBP));
            }
        }
        return zip;
    }

    /**
     * Starts the activity with the zip's file URI as data, expects the "Import Sticker Pack"
     * question, presses the given button, then idles the looper so the chosen answer's work
     * finishes before the caller asserts.
     */
    private MainActivity answerImport(File zip, int button) {
        MainActivity activity = start(Uri.fromFile(zip));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Import Sticker Pack", shadowOf(confirm).getTitle().toString());
        confirm.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void importedPackZipShowsInTheStickerTab() throws Exception {
        // The pack folder and identifier follow the JSON entry's name, cats.json giving cats,
        // while the publisher Ann comes from its content; three WEBP entries make "3 stickers",
        // try.png being the tray.
        MainActivity activity = answerImport(zip("cats.json", "try.png", "a.webp", "b.webp", "c.webp"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(stickers, "cats/b.webp").isFile());
        assertEquals(1, rows(CategoryTable.identifierColumn.eq("cats"), CategoryTable.typeColumn.eq(1)));
        RecyclerView list = activity.findViewById(R.id.rvAllSticker);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("cats", text(row, R.id.txtPackName));
        assertEquals("Ann", text(row, R.id.txtCreatorName));
        assertEquals("3 stickers", text(row, R.id.txtCountSticker));
    }

    @Test
    public void declinedOrEscapingZipImportsNothing() throws Exception {
        // The first import is declined; the second is accepted but has an entry whose path climbs
        // out of the folder. Neither may leave rows, a cats folder or an evil.webp in the external
        // cache dir.
        answerImport(zip("cats.json", "try.png", "a.webp"), DialogInterface.BUTTON_NEGATIVE);
        answerImport(zip("cats.json", "try.png", "../evil.webp"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows());
        assertFalse(new File(stickers, "cats").exists());
        assertFalse(new File(app.getExternalCacheDir(), "evil.webp").exists());
    }

    @Test
    public void zipWithoutAReadablePackJsonImportsNothing() throws Exception {
        // Cut-off JSON, an empty JSON entry and no JSON entry at all: each import, though
        // accepted, must leave the table empty and create no folder.
        answerImport(zip("broken.json", "try.png", "a.webp"), DialogInterface.BUTTON_POSITIVE);
        answerImport(zip("empty.json", "try.png", "a.webp"), DialogInterface.BUTTON_POSITIVE);
        answerImport(zip("try.png", "a.webp"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows());
        assertFalse(new File(stickers, "broken").exists());
    }
}
