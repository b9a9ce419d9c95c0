/*
 * Checks the eraser end to end with real native drawing. The sticker editor opens the erase screen
 * for request 123, and two strokes rub out parts of a green 200×200 layer. Undo takes back the
 * second stroke, and the saved result is delivered back to the editor's current layer.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galravo.makerforwhatsapp.DrawTestSupport;
import com.galravo.makerforwhatsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {

    @Test
    public void rubsOutPartsOfTheLayer() {
        Bitmap layer = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.GREEN);
        EditStickerActivity editor = DrawTestSupport.openEditor(layer);
        editor.findViewById(R.id.ivErase).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);

        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, started.intent).setup().get();
        ImageView image = erase.findViewById(R.id.imageErase);
        // two rubs along image rows 100 and 150, the first with the widest brush; undo takes back the second
        ((SeekBar) erase.findViewById(R.id.eraseSizeSeekBar)).setProgress(60);
        // Each stroke is image coordinates x1, y1, x2, y2. mapPoints turns them in place into view
        // coordinates through the image matrix, so the swipes land on image rows 100 and 150
        // whatever the view's scaling.
        float[] rows = {20, 100, 180, 100, 20, 150, 180, 150};
        image.getImageMatrix().mapPoints(rows);
        DrawTestSupport.swipe(image, rows[0], rows[1], rows[2], rows[3]);
        ((SeekBar) erase.findViewById(R.id.eraseSizeSeekBar)).setProgress(10);
        DrawTestSupport.swipe(image, rows[4], rows[5], rows[6], rows[7]);
        erase.findViewById(R.id.btnUndoErase).performClick();
        erase.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);

        Bitmap result = editor.currentImageView.bitmap;
        // Row 100 and a pixel 20 rows below it are cleared by the wide stroke, row 150 stays green
        // because its stroke was undone, and row 30 lies outside the brush.
        assertEquals(0, Color.alpha(result.getPixel(100, 100)));
        assertEquals(0, Color.alpha(result.getPixel(100, 120)));
        assertEquals(Color.GREEN, result.getPixel(100, 150));
        assertEquals(Color.GREEN, result.getPixel(100, 30));
    }
}
