/*
 * Drives the sticker editor end to end. start makes a pack through the new-pack form, puts a solid
 * 120x80 image in StickerPackLoader.currentSticker as a crop would, and opens the editor, in
 * tray-icon mode or not. Helpers click views and then idle the main looper for two simulated
 * seconds, answer the last started screen, tap view holders in the sticker lists and send raw
 * touches to the StickerView. The tests cover layers, rotated resizing, built-in and user stickers
 * with the recent list kept in SQLite, text stickers, the sticker handles, saved files and
 * database rows, and back handling.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.TestSupport;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.adapter.StickerPickerAdapter;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.galravo.makerforwhatsapp.database.RecentSticker;
import com.galravo.makerforwhatsapp.model.StickerData;
import com.galravo.makerforwhatsapp.stickerlib.BitmapSticker;
import com.galravo.makerforwhatsapp.stickerlib.StickerView;
import com.galravo.makerforwhatsapp.stickerlib.TextSticker;
import com.galravo.makerforwhatsapp.view.ClipartView;
import com.galravo.makerforwhatsapp.widget.ColorSeekBar;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The sticker editor's features, on a pack from the new-pack form and a cut image as CropActivity hands it on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditStickerActivityTest {
    /**
     * Set by start or by a test that builds the editor itself; every helper acts on it.
     */
    private EditStickerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The editor's AsyncTasks (sticker library, recolour) run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets up Picasso through TestSupport before any screen that loads images is built.
        TestSupport.installPicasso();
    }

    private static void idle() {
        // Two seconds of looper time runs delayed posts as well as immediate ones; every click and
        // touch helper calls it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void newPack() {
        // Filling both names and pressing create stores a pack named Cats, which the save tests
        // find as the sticker's identifier.
        AddPackactivity form = Robolectric.buildActivity(AddPackactivity.class).setup().get();
        ((EditText) form.findViewById(R.id.input_pack_name)).setText("Cats");
        ((EditText) form.findViewById(R.id.input_author_name)).setText("Ann");
        form.findViewById(R.id.create).performClick();
    }

    private void start(boolean tryIcon) {
        newPack();
        StickerData cut = new StickerData();
        // A solid colour, so the save test can find it at the centre of the saved image.
        cut.setImage(bitmap(120, 80, Color.rgb(200, 40, 40)));
        StickerPackLoader.currentSticker = cut;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStickerActivity.class)
                .putExtra("isTryIcon", tryIcon);
        // setup creates, starts and resumes the editor before the looper runs.
        activity = Robolectric.buildActivity(EditStickerActivity.class, intent).setup().get();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private ViewGroup layers() {
        return activity.findViewById(R.id.relativeSquareAddPhoto);
    }

    /** Answers the last started screen's request. */
    private Intent answer(int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Consumes the start record so it is not seen again, and delivers the result for that
        // intent.
        Intent started = shadow.getNextStartedActivity();
        shadow.receiveResult(started, resultCode, data);
        idle();
        return started;
    }

    @Test
    public void layersOpenAndChange() throws Exception {
        start(false);
        assertEquals(1, layers().getChildCount());
        // The cut image becomes the first ClipartView layer, holding the same bitmap.
        ClipartView first = (ClipartView) layers().getChildAt(0);
        assertSame(StickerPackLoader.currentSticker.getImage(), first.bitmap);

        // gallery pick: the picker returns a content Uri
        File picked = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap(60, 30, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A content Uri through the app's FileProvider authority, as a gallery picker returns.
        Uri uri = FileProvider.getUriForFile(activity, "com.galravo.makerforwhatsapp.fileprovider", picked);
        click(R.id.btnGallery);
        // The gallery button starts an ACTION_PICK request; answering it with the Uri adds a
        // second layer holding the decoded 60 px wide image and makes it current.
        Intent pick = answer(Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(2, layers().getChildCount());
        assertEquals(60, activity.currentImageView.bitmap.getWidth());

        click(R.id.ivCopy);
        assertEquals(3, layers().getChildCount());
        // Copy adds a third layer sharing the current layer's bitmap and makes the copy current.
        assertSame(((ClipartView) layers().getChildAt(1)).bitmap, activity.currentImageView.bitmap);
        // Each delete removes the current layer and leaves another one current, so two deletes
        // make the first layer current again.
        click(R.id.ivDelete);
        click(R.id.ivDelete);
        assertEquals(1, layers().getChildCount());
        assertSame(first, activity.currentImageView);

        // flip through the popup and the two buttons
        click(R.id.ivFlip);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Horizontal mirrors through scaleX -1; btnFlipH afterwards turns it back to 1, so the
        // flips toggle rather than set.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.Horizontal));
        assertEquals(-1f, first.getImageView().getScaleX(), 0);
        click(R.id.btnFlipV);
        assertEquals(-1f, first.getImageView().getScaleY(), 0);
        click(R.id.btnFlipH);
        assertEquals(1f, first.getImageView().getScaleX(), 0);

        // recolour: the picked colour's hue and saturation, each pixel's own brightness and alpha
        Bitmap layer = bitmap(70, 70, Color.rgb(128, 64, 32));
        // One transparent corner checks that alpha survives recolouring.
        layer.setPixel(69, 69, Color.TRANSPARENT);
        first.setImage(layer);
        click(R.id.btnColor);
        // The colour button opens a ColorPickerDialog fragment; onColorSelected is then called
        // directly as that dialog would call it.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ColorPickerDialog));
        activity.onColorSelected(0, Color.BLUE);
        idle();
        float[] hsv = new float[3];
        // For rgb(128, 64, 32) the value is 128/255; after choosing blue the hue is 240 and that
        // value is kept.
        Color.colorToHSV(first.bitmap.getPixel(5, 5), hsv);
        assertEquals(240f, hsv[0], 1);
        assertEquals(128f / 255, hsv[2], 0.01);
        assertEquals(Color.TRANSPARENT, first.bitmap.getPixel(69, 69));

        // moving a slider changes the current layer
        first.setImage(bitmap(10, 10, Color.rgb(100, 150, 200)));
        click(R.id.ivContrast);
        ((SeekBar) activity.findViewById(R.id.exposuressekbar)).setProgress(60);
        // Setting the exposure bar to 60 reprocessed the current layer's bitmap, so its pixel
        // changed.
        assertNotEquals(Color.rgb(100, 150, 200), first.bitmap.getPixel(1, 1));
    }

    @Test
    public void layerDeleteHandleLeavesTheRemainingLayerCurrent() {
        start(false);
        ClipartView first = (ClipartView) layers().getChildAt(0);
        // Adds a second layer directly, without the gallery round trip.
        activity.addClipart(bitmap(60, 30, Color.GREEN));

        // Each layer carries its own delete handle; deleting the second leaves the first current,
        // as the copy that follows shows.
        layers().getChildAt(1).findViewById(R.id.del).performClick();
        assertEquals(1, layers().getChildCount());

        click(R.id.ivCopy);
        assertEquals(2, layers().getChildCount());
        assertSame(first.bitmap, activity.currentImageView.bitmap);

        // With every layer deleted, copy and contrast have no layer to act on.
        click(R.id.ivDelete);
        click(R.id.ivDelete);
        click(R.id.ivCopy);
        click(R.id.ivContrast);
        assertEquals(0, layers().getChildCount());
    }

    /** Drags a layer's handle by (dx, dy) screen px. */
    private static void drag(View handle, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // DOWN then MOVE from a fixed origin (100, 100): only the difference between them counts
        // as the drag.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void rotatedLayerHandlesResizeAlongItsOwnAxes() {
        start(false);
        ClipartView layer = (ClipartView) layers().getChildAt(0);
        layer.setRotation(90);
        // Turned a quarter, a drag to the left runs down the layer's own height.
        for (int handle : new int[]{R.id.scale, R.id.scaleboth}) {
            drag(layer.findViewById(handle), -40, 0);
            // The expected height uses the last measured height, which no layout pass updates
            // between the two handles, so each drag of 40 px is checked as a growth of 80.
            assertEquals(layer.getHeight() + 80, layer.getLayoutParams().height);
        }
    }

    private RecyclerView page(int position) {
        // Each pager page is a fragment whose gallery1 list holds one category's stickers.
        return activity.pagerAdapter.getItem(position).getView().findViewById(R.id.gallery1);
    }

    private void tapItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void tapSticker(int page, int position) {
        ((StickerPickerAdapter.PickerViewHolder) page(page).findViewHolderForAdapterPosition(position)).imageView.performClick();
        idle();
    }

    @Test
    public void builtInStickers() {
        start(false);
        click(R.id.btnSticker);
        RecyclerView categories = activity.findViewById(R.id.categories_gallery);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_framelayout).getVisibility());
        // The category strip and the pager have the same 19 entries, so a category position is
        // also a page position.
        assertEquals(19, categories.getAdapter().getItemCount());
        assertEquals(19, activity.pagerAdapter.getCount());

        tapItem(categories, 1);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(745, page(1).getAdapter().getItemCount());
        // Sticker 3 is tapped twice; the recent table keeps one row per sticker, so two rows
        // remain, with the repeated one moved last.
        for (int position : new int[]{3, 0, 3}) {
            tapSticker(1, position);
        }
        assertTrue(stickers().getCurrentSticker() instanceof BitmapSticker);

        List<RecentSticker> recents = SQLite.select().from(RecentSticker.class).queryList();
        assertEquals(2, recents.size());
        assertEquals(0, recents.get(0).getStickerId());
        assertEquals(3, recents.get(1).getStickerId());

        // Category 0 opens page 0, the recent list, which shows the two recent stickers.
        tapItem(categories, 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, page(0).getAdapter().getItemCount());
        // newest first: a tap on the first recent one uses sticker 3 again
        tapSticker(0, 0);
        recents = SQLite.select().from(RecentSticker.class).queryList();
        // Using a recent sticker again moves its row to the end of the table.
        assertEquals(3, recents.get(recents.size() - 1).getStickerId());
    }

    private static List<Category> rows(int type) {
        // Rows of type 2 are saved stickers and rows of type 1 the pack's try.png images, as the
        // save tests read them.
        return SQLite.select().from(Category.class).where(CategoryTable.typeColumn.eq(type)).queryList();
    }

    private static int[] size(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void saveWritesTheStickerAndReturns() {
        start(false);
        click(R.id.btnSave);
        Category sticker = rows(2).get(0);
        assertEquals("Cats", sticker.getIdentifier());
        // The save writes two files: a 512x512 .webp at filePathGB and a 400x400 image at filePath
        // whose centre keeps the cut's colour.
        assertArrayEquals(new int[]{512, 512}, size(sticker.getFilePathGB()));
        assertTrue(sticker.getFilePathGB().endsWith(".webp"));
        assertArrayEquals(new int[]{400, 400}, size(sticker.getFilePath()));
        assertEquals(Color.rgb(200, 40, 40), BitmapFactory.decodeFile(sticker.getFilePath()).getPixel(200, 200));
        // Saving also writes try.png at 96x96 in the pack's Cats folder, then finishes with
        // RESULT_OK.
        String tray = rows(1).get(0).getFilePath();
        assertTrue(tray.endsWith("/Cats/try.png"));
        assertArrayEquals(new int[]{96, 96}, size(tray));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // one sticker in the pack: the interstitial runs; the ad stand-in's failure returns
        StickerPackLoader.currentPack = new StickerPackLoader().queryStickerPacks().get(0);
        // With try.png deleted, the checks below show that this second save does not write it
        // again.
        new File(tray).delete();
        activity = Robolectric.buildActivity(EditStickerActivity.class, activity.getIntent()).setup().get();
        activity.findViewById(R.id.btnSave).performClick();
        // The loading view shows and the screen stays open until the interstitial path ends on the
        // looper.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadAds).getVisibility());
        assertFalse(activity.isFinishing());
        idle();
        // After idling, a second sticker row exists, no try.png was written and the screen
        // finished with RESULT_OK.
        assertEquals(2, rows(2).size());
        assertFalse(new File(tray).exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void savedCircleCropIsTransparentOutsideTheCircle() throws Exception {
        newPack();
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("filePath", CropActivityTest.imageFile()).putExtra("isTryIcon", false);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, pick).setup().get();
        crop.findViewById(R.id.btnCircle).performClick();
        crop.findViewById(R.id.cropper_crop).performClick();
        idle();
        // The editor is built from the start record the crop left, so it opens in ordinary sticker
        // mode on the circle crop.
        activity = Robolectric.buildActivity(EditStickerActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        idle();

        click(R.id.btnSave);

        Bitmap sticker = BitmapFactory.decodeFile(rows(2).get(0).getFilePathGB());
        // The corner is transparent and the centre opaque; the centre's colour is checked within
        // 12 per channel because the saved image is scaled and re-encoded.
        assertEquals(0, Color.alpha(sticker.getPixel(5, 5)));
        int centre = sticker.getPixel(256, 256);           // the crop's centre, image pixel (150, 100)
        assertEquals(255, Color.alpha(centre));
        assertEquals(75, Color.red(centre), 12);
        assertEquals(100, Color.green(centre), 12);
    }

    @Test
    public void saveInTrayIconModeWritesOnlyTheTray() {
        start(true);
        click(R.id.btnSave);
        // In tray-icon mode no sticker row is written, only a 96x96 type-1 image.
        assertEquals(0, rows(2).size());
        assertArrayEquals(new int[]{96, 96}, size(rows(1).get(0).getFilePath()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void stickersFromTheUsersPacks() {
        // The first editor saves one sticker, so the second editor has a user pack to list.
        start(false);
        click(R.id.btnSave);
        start(false);
        click(R.id.btnCustomSticker);
        RecyclerView packs = activity.findViewById(R.id.recyclerSticker_Category);
        RecyclerView stickers = activity.findViewById(R.id.recyclerSticker_SubCategory);
        // The pack list has two entries; position 1 shows no stickers and position 0 shows the one
        // saved.
        assertEquals(2, packs.getAdapter().getItemCount());
        assertEquals(1, stickers.getAdapter().getItemCount());

        packs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        idle();
        assertEquals(0, stickers.getAdapter().getItemCount());
        packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        idle();
        assertEquals(1, stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        assertTrue(stickers().getCurrentSticker() instanceof BitmapSticker);
    }

    private StickerView stickers() {
        return activity.findViewById(R.id.stickerView);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Touches go straight to the StickerView in its own coordinates, and each event carries
        // one time.
        stickers().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private Bitmap render() {
        // Draws the StickerView into a bitmap of its size, so tests can compare what is shown
        // before and after a change.
        Bitmap screen = Bitmap.createBitmap(stickers().getWidth(), stickers().getHeight(), Bitmap.Config.ARGB_8888);
        stickers().draw(new Canvas(screen));
        return screen;
    }

    /** The text button's result: the text image AddTextActivity leaves in textBitmap. */
    private void addTextImage(Bitmap image) {
        click(R.id.btnText);
        // textBitmap is set before the result is delivered because the result intent carries only
        // a text extra; the image comes from textBitmap.
        StickerPackLoader.textBitmap = image;
        Intent addText = answer(Activity.RESULT_OK, new Intent().putExtra("text", "Hi"));
        assertEquals(AddTextActivity.class.getName(), addText.getComponent().getClassName());
    }

    /** A double tap on no sticker opens the text panel. */
    private void openTextPanel() {
        // Down, up, down on one empty spot counts as the double tap; no second up is needed.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
            touch(action, 10, 10);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textlayout).getVisibility());
    }

    /** The text panel's keyboard tab types a text and adds it. */
    private void addTextSticker(String text) {
        openTextPanel();
        click(R.id.keyboard_btn);
        ((EditText) activity.findViewById(R.id.edittext)).setText(text);
        click(R.id.right);
    }

    /** Taps a swatch of one of the text panel's strips. */
    private void tapSwatch(int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.txt).performClick();
    }

    @Test
    public void text() {
        start(false);
        addTextImage(bitmap(100, 50, Color.BLACK));
        assertTrue(stickers().getCurrentSticker() instanceof BitmapSticker);

        // Typed text becomes a TextSticker and the current sticker.
        addTextSticker("a bcdefghijk");
        TextSticker text = (TextSticker) stickers().getCurrentSticker();
        assertEquals("a bcdefghijk", text.getText());
        click(R.id.ivDoneText);
        assertEquals(View.GONE, activity.findViewById(R.id.textlayout).getVisibility());
        // A tap on the text sticker reopens the panel.
        tap(150, 150);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textlayout).getVisibility());

        ListView fonts = activity.findViewById(R.id.list_font);
        // Each change touches a different text setting: font, a colour swatch, the colour bar, the
        // listTHumb1 strip, a background colour, a gradient, background opacity and alignment.
        Runnable[] changes = {
                () -> fonts.performItemClick(null, 3, 3),
                () -> { click(R.id.color_btn); tapSwatch(R.id.listTHumb, 2); },
                () -> ((ColorSeekBar) activity.findViewById(R.id.colorSeekBar)).setColorBarPosition(100),
                () -> tapSwatch(R.id.listTHumb1, 1),
                () -> { click(R.id.backrouond_btn); tapSwatch(R.id.recyclerColor, 3); },
                () -> tapSwatch(R.id.recyclerGredient, 2),
                () -> ((SeekBar) activity.findViewById(R.id.background_opacity)).setProgress(80),
                () -> click(R.id.align_btn)};
        // Each change must alter the rendered StickerView while the same sticker stays current; i
        // names the failing change.
        for (int i = 0; i < changes.length; i++) {
            Bitmap before = render();
            changes[i].run();
            idle();
            assertSame(text, stickers().getCurrentSticker());
            assertFalse("change " + i, before.sameAs(render()));
        }

        // A gradient swatch recycled between the "none" slot and a gradient shows only its own.
        RecyclerView gradients = activity.findViewById(R.id.recyclerGredient);
        RecyclerView.ViewHolder swatch = gradients.findViewHolderForAdapterPosition(1);
        ImageView image = swatch.itemView.findViewById(R.id.txt);
        // Binding the none slot must clear the image drawable, and binding a gradient afterwards
        // must clear the background, so no earlier swatch shows through.
        gradients.getAdapter().bindViewHolder(swatch, 0);
        assertNull(image.getDrawable());
        gradients.getAdapter().bindViewHolder(swatch, 1);
        assertNull(image.getBackground());
    }

    @Test
    public void stickerHandles() {
        start(false);
        // 100 x 50 on the 300 px canvas: placed at half size, corners (75, 112.5) to (225, 187.5)
        Bitmap image = bitmap(100, 50, Color.RED);
        new Canvas(image).clipRect(50, 0, 100, 50);
        new Canvas(image).drawColor(Color.BLUE, android.graphics.PorterDuff.Mode.SRC);
        addTextImage(image);
        tap(75, 187.5f);                                    // flip
        assertEquals(Color.BLUE, render().getPixel(100, 150));
        tap(225, 112.5f);                                   // edit: the opacity bar
        SeekBar opacity = activity.findViewById(R.id.seek_bar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liner_seekbarsticker).getVisibility());
        assertEquals(255, opacity.getProgress());
        opacity.setProgress(100);
        // Opacity 100 shows up as a pixel alpha of about 100.
        assertEquals(100, Color.alpha(render().getPixel(100, 150)), 2);
        tap(75, 112.5f);                                    // delete
        assertNull(stickers().getCurrentSticker());
        assertEquals(0, Color.alpha(render().getPixel(100, 150)));

        addTextImage(bitmap(100, 50, Color.GREEN));
        touch(MotionEvent.ACTION_DOWN, 225, 187.5f);        // zoom x2 and rotate 90 degrees
        touch(MotionEvent.ACTION_MOVE, 75, 300);
        touch(MotionEvent.ACTION_UP, 75, 300);
        // Turned a quarter and doubled, the green image reaches (150, 20) near the top, while (20,
        // 150) at the left stays empty.
        assertEquals(Color.GREEN, render().getPixel(150, 20));
        assertEquals(0, Color.alpha(render().getPixel(20, 150)));

        addTextSticker("Hello");
        tap(225, 112.5f);                                   // edit: the text panel, with its text
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.edittext)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textlayout).getVisibility());
        // Editing a text sticker moves it into the panel: the panel shows its text and no sticker
        // stays current.
        assertNull(stickers().getCurrentSticker());
    }

    @Test
    public void backClosesTheOpenPanelThenTheScreen() {
        start(false);
        // Each pair is a button and the panel it opens; back must close only that panel and keep
        // the screen open.
        int[][] panels = {{R.id.btnSticker, R.id.sticker_framelayout}, {R.id.btnCustomSticker, R.id.relativeCustomSticker},
                {R.id.btnDraw, R.id.layout_draw}, {R.id.ivContrast, R.id.layoutAdjust}};
        for (int[] panel : panels) {
            click(panel[0]);
            assertEquals(View.VISIBLE, activity.findViewById(panel[1]).getVisibility());
            activity.onBackPressed();
            assertEquals(View.GONE, activity.findViewById(panel[1]).getVisibility());
            assertFalse(activity.isFinishing());
        }
        openTextPanel();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.textlayout).getVisibility());
        // With no panel open, back finishes the screen and clears stickerBitmap.
        StickerPackLoader.stickerBitmap = bitmap(1, 1, Color.RED);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(StickerPackLoader.stickerBitmap);
    }
}
