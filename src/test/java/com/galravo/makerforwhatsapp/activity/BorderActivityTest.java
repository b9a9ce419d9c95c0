/*
 * Checks the border screen, which draws a coloured outline around a cut image. One test comes from
 * a circle crop through the editor's border button, taps a swatch, reads pixels of the image shown
 * in imageMain, widens the stroke and saves. It then checks that the editor's current layer
 * becomes that same bitmap. The other sets StickerPackLoader's current sticker and bitmap directly
 * to a free-hand cut (shape type 4), where the border is refused and save hands back the untouched
 * layer.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderActivityTest {

    /**
     * The image view's drawable is cast to BitmapDrawable so its bitmap can be read for pixels and
     * compared by identity with what the editor receives.
     */
    private static Bitmap shown(BorderActivity border) {
        return ((BitmapDrawable) ((ImageView) border.findViewById(R.id.imageMain)).getDrawable()).getBitmap();
    }

    private static void pickColour(BorderActivity border, int position) {
        RecyclerView colours = border.findViewById(R.id.recyclerColor);
        // Clicks the inner imageView of the swatch at that position, which must already be laid
        // out to have a view holder.
        colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
    }

    @Test
    public void borderFromTheEditorOutlinesTheCircleCropAndReturnsToTheLayer() throws Exception {
        CropActivity crop = CropActivityTest.fromPackScreen();
        crop.findViewById(R.id.btnCircle).performClick();
        crop.findViewById(R.id.cropper_crop).performClick();
        ShadowLooper.idleMainLooper();
        EditStickerActivity editor = CropActivityTest.startEditor(shadowOf(crop).getNextStartedActivity());

        editor.findViewById(R.id.btnBorder).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        BorderActivity border = Robolectric.buildActivity(BorderActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();

        pickColour(border, 2); // list3, red
        // The swatch's colour resource, compared directly with drawn pixels.
        int red = border.getResources().getColor(R.color.list3);
        Bitmap thin = shown(border);
        assertEquals(red, thin.getPixel(100, 1));                       // on the circle's edge
        assertEquals(0, Color.alpha(thin.getPixel(5, 5)));              // outside it
        assertEquals(Color.rgb(75, 100, 0), thin.getPixel(100, 100));   // the crop inside
        // Twelve pixels in from the top lies inside the circle but past the thin border, so it is
        // not red yet; after the stroke grows to 40 the same pixel is red.
        assertNotEquals(red, thin.getPixel(100, 12));

        ((SeekBar) border.findViewById(R.id.strokWidthSeek)).setProgress(40);
        Bitmap wide = shown(border);
        assertEquals(red, wide.getPixel(100, 12));

        border.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(border).getResultCode());
        // Given RESULT_OK, the editor takes the bordered bitmap as its current layer's image, the
        // very bitmap last shown.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertSame(wide, editor.currentImageView.bitmap);
    }

    @Test
    public void saveWithoutChangeKeepsTheImageAndAFreeHandCutIsRefused() {
        // One blank 40x30 bitmap serves as original, image and stickerBitmap, so identity checks
        // show that nothing replaced it.
        Bitmap layer = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        StickerData cut = new StickerData();
        cut.setOriginalBitmap(layer);
        cut.setImage(layer);
        cut.setOutline(new Path());
        // Shape type 4 with an empty outline is the free-hand cut case that the toast below
        // refuses.
        cut.setShapeType(4);
        StickerPackLoader.currentSticker = cut;
        StickerPackLoader.stickerBitmap = layer;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorderActivity.class);
        BorderActivity border = Robolectric.buildActivity(BorderActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Tapping a colour only shows the refusal toast; the shown bitmap is still the layer
        // itself.
        pickColour(border, 2);
        assertEquals("HandCrop image Border is not possible..", ShadowToast.getTextOfLatestToast());
        assertSame(layer, shown(border));

        // Save with no border made still returns RESULT_OK and leaves stickerBitmap as the same
        // layer.
        border.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(border).getResultCode());
        assertSame(layer, StickerPackLoader.stickerBitmap);
    }
}
