/*
 * Exercises the crop screen in both its modes and supplies helpers that the other screen tests
 * call. imageFile and image make a 300x200 picture whose pixels encode their own coordinates.
 * fromPackScreen opens the crop screen on that file through a filePath extra. openEditor puts
 * image() into StickerPackLoader.currentSticker and starts the editor, and fromEditor opens the
 * crop screen from the editor's crop button. Each crop's result travels through
 * StickerPackLoader.currentSticker: in file mode the crop screen starts the editor for a result,
 * and in edit mode it finishes with RESULT_OK for the editor to read.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.model.StickerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** A 300x200 PNG whose pixel (x, y) is rgb(x / 2, y, 0), so a pixel tells where it came from. */
    static String imageFile() throws Exception {
        // Written to the app cache so the crop screen can decode it by path, as it would a picked
        // file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG at quality 100 is lossless, so decoded pixels still match image().
            image().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    static Bitmap image() {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // x is halved because a channel holds at most 255 and x reaches 299; pixel (299, 199)
        // becomes rgb(149, 199, 0).
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, Color.rgb(x / 2, y, 0));
        return b;
    }

    /** CropActivity in file mode, started as the pack screen starts it. */
    static CropActivity fromPackScreen() throws Exception {
        // isTryIcon true is the flag the crop screen passes on to the editor it starts, checked in
        // the file-mode test.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("filePath", imageFile()).putExtra("isTryIcon", true);
        return Robolectric.buildActivity(CropActivity.class, i).setup().get();
    }

    /** The editor on image() as a layer, as a crop hands it on. */
    static EditStickerActivity openEditor() {
        StickerData cropped = new StickerData();
        // Only the image is set; the editor builds its first layer from currentSticker when it
        // opens.
        cropped.setImage(image());
        StickerPackLoader.currentSticker = cropped;
        // isTryIcon false opens the editor for an ordinary sticker.
        return startEditor(new Intent(RuntimeEnvironment.getApplication(), EditStickerActivity.class).putExtra("isTryIcon", false));
    }

    /** CropActivity in edit mode, started with the editor's crop button. */
    static CropActivity fromEditor(EditStickerActivity editor) {
        editor.findViewById(R.id.ivCrop).performClick();
        // Built from the intent the crop button left, so the crop screen sees the editor's extras
        // and runs in edit mode.
        return Robolectric.buildActivity(CropActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    /** The editor, started with intent. */
    static EditStickerActivity startEditor(Intent intent) {
        EditStickerActivity editor = Robolectric.buildActivity(EditStickerActivity.class, intent).setup().get();
        // Lets posted setup work finish before callers read the editor's layers.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Picks a shape, crops, and gives the image handed on. */
    private static Bitmap crop(CropActivity crop, int shapeButton) {
        crop.findViewById(shapeButton).performClick();
        crop.findViewById(R.id.cropper_crop).performClick();
        // The looper is idled so the crop's posted work has finished before the new image is read
        // from currentSticker.
        ShadowLooper.idleMainLooper();
        return StickerPackLoader.currentSticker.getImage();
    }

    @Test
    public void fileModeCropsEachShapeAndHandsItToTheEditor() throws Exception {
        CropActivity crop = fromPackScreen();
        ShadowActivity shadow = shadowOf(crop);

        Bitmap free = crop(crop, R.id.btnFree);
        // Free and square crops both record shape type 1, circle 2 and heart 3.
        assertEquals(1, StickerPackLoader.currentSticker.getShapeType());
        assertEquals(Color.rgb(149, 199, 0), free.getPixel(299, 199)); // the whole 300x200 image

        Bitmap square = crop(crop, R.id.btnSquare);
        assertEquals(1, StickerPackLoader.currentSticker.getShapeType());
        // The square takes the full 200 px height as its side.
        assertEquals(200, square.getWidth());
        assertEquals(Color.rgb(25, 199, 0), square.getPixel(0, 199)); // centred: x 50..250

        Bitmap circle = crop(crop, R.id.btnCircle);
        assertEquals(2, StickerPackLoader.currentSticker.getShapeType());
        // Pixel (5, 5) lies outside the circle and stays transparent.
        assertEquals(0, Color.alpha(circle.getPixel(5, 5)));

        Bitmap heart = crop(crop, R.id.btnHeart);
        assertEquals(3, StickerPackLoader.currentSticker.getShapeType());

        // Each crop opened the editor with the pack screen's tray-icon flag.
        ShadowActivity.IntentForResult started = null;
        // Each of the four crops left one start record; the loop consumes all four, and the one
        // kept is checked for request code and flag.
        for (int n = 0; n < 4; n++) started = shadow.getNextStartedActivityForResult();
        assertEquals(StickerPackLoader.editStickerRequest, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isTryIcon", false));
        // The editor opened from that record shows the heart bitmap, the last crop made.
        assertSame(heart, startEditor(started.intent).currentImageView.bitmap);

        // A saved sticker closes the crop screen, back to the pack screen.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void editModeReturnsTheCropToTheEditorsLayer() {
        EditStickerActivity editor = openEditor();
        CropActivity crop = fromEditor(editor);
        Bitmap circle = crop(crop, R.id.btnCircle);
        assertEquals(0, Color.alpha(circle.getPixel(5, 5)));
        // In edit mode a crop finishes the crop screen with RESULT_OK instead of starting a new
        // editor.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // On that result the editor puts the crop held in currentSticker into its current layer.
        shadowOf(editor).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        assertSame(circle, editor.currentImageView.bitmap);
    }
}
