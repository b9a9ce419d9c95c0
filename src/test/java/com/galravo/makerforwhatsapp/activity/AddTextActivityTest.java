/*
 * Drives the text screen the way the editor opens it. openFromEditor clicks the editor's text
 * button and builds AddTextActivity from the intent that click started. It keeps the editor and
 * that start record in fields so a test can later hand the text screen's answer back to the
 * editor. pickColour works each colour dialog by touching its saturation/value square. The tests
 * check that font, colours, border width and alignment reach the screen's fields and preview
 * bitmap, and that the finished preview becomes a sticker in the editor, or that empty text and
 * back add nothing.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.stickerlib.BitmapSticker;
import com.galravo.makerforwhatsapp.stickerlib.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextActivityTest {

    /**
     * Set by openFromEditor; receiveResult on its shadow later feeds the text screen's answer back
     * to it.
     */
    private EditStickerActivity editor;
    /**
     * The start record left by the text button's click; its intent is passed to receiveResult so
     * the editor matches the answer to that request.
     */
    private ShadowActivity.IntentForResult started;

    private AddTextActivity openFromEditor() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // as the app's start does
        editor = CropActivityTest.openEditor();
        editor.findViewById(R.id.btnText).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        // The text screen is built from the very intent the editor started, so it sees whatever
        // extras the editor put there.
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, started.intent).setup().get();
        // Runs anything setup posted to the main looper before the test reads views or fields.
        ShadowLooper.idleMainLooper();
        return text;
    }

    /** Opens a colour button's AmbilWarna dialog, touches its saturation/value square at (fx, fy), OK. */
    private static void pickColour(AddTextActivity text, int button, float fx, float fy) {
        text.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long t = SystemClock.uptimeMillis();
        // The touch point is a fraction of the square's measured size, so the picked spot does not
        // depend on the dialog's pixel size; a single ACTION_UP is enough for the colours asserted
        // afterwards.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, square.getWidth() * fx, square.getHeight() * fy, 0);
        square.dispatchTouchEvent(e);
        // OK hands the picked colour to the text screen; the looper is idled afterwards so that
        // callback has run before the caller reads textColor or borderColor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedStyledTextBecomesAStickerInTheEditor() {
        AddTextActivity text = openFromEditor();
        ListView fonts = text.findViewById(R.id.listViewFont);
        String font = (String) fonts.getAdapter().getItem(1); // a file in assets/fonts, shown without ".ttf"
        // The list shows each font's name with .ttf stripped, while the adapter item keeps the
        // full file name.
        assertEquals(font.replace(".ttf", ""), ((TextView) fonts.getAdapter().getView(1, null, fonts)).getText().toString());

        ((EditText) text.findViewById(R.id.editTextAddFont)).setText("Hi\nthere");
        // Clicking position 1 selects the font read above; the screen keeps the file name in
        // textFont and loads a typeface into textPaint.
        fonts.performItemClick(null, 1, 1);
        assertEquals(font, text.textFont);
        assertNotNull(text.textPaint.getTypeface());
        pickColour(text, R.id.imageButtonTextColor, 0.5f, 1f);       // value 0: black
        pickColour(text, R.id.imageButtonBorderTextColor, 0f, 0f);   // no saturation, full value: white
        assertEquals(Color.BLACK, text.textColor);
        assertEquals(Color.WHITE, text.borderColor);

        // Preview width before any border; a wider stroke must widen the bitmap.
        int narrow = text.previewBitmap.getWidth();
        ((SeekBar) text.findViewById(R.id.seekBarBorder)).setProgress(10);
        // Progress 10 gives a strokeWidth of exactly 10.
        assertEquals(10f, text.strokeWidth, 0f);
        assertTrue(text.previewBitmap.getWidth() > narrow);

        text.findViewById(R.id.imageButtonAlignRight).performClick();
        Bitmap preview = text.previewBitmap;
        int row = preview.getHeight() / 4; // through the short first line, now at the right
        // Every pixel in the left third of that row is transparent, so the short first line was
        // pushed to the right.
        for (int x = 0; x < preview.getWidth() / 3; x++) assertEquals(0, Color.alpha(preview.getPixel(x, row)));

        // Done with text present sets RESULT_OK and leaves the same preview object in
        // StickerPackLoader.textBitmap.
        text.findViewById(R.id.fabAddText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertSame(preview, StickerPackLoader.textBitmap);

        // Given that result, the editor adds the text image as a BitmapSticker, which becomes the
        // current sticker.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        StickerView stickers = editor.findViewById(R.id.stickerView);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapSticker);
    }

    @Test
    public void doneWithoutTextShowsTheNoticeAndCancelAddsNothing() {
        StickerPackLoader.textBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888); // an earlier text
        AddTextActivity text = openFromEditor();
        // With the text box empty, done shows the notice and keeps the screen open, even though
        // textBitmap still holds an earlier bitmap.
        text.findViewById(R.id.fabAddText).performClick();
        assertEquals(text.getString(R.string.notice_add_text_first), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        // Back returns RESULT_CANCELED; the editor given that result adds no sticker, so the
        // leftover textBitmap is not used.
        text.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(((StickerView) editor.findViewById(R.id.stickerView)).getCurrentSticker());
    }
}
