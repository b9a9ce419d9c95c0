/*
 * Tests the free-hand cut screen reached from the crop screen, driving it with hand-built touch
 * events. The view field and FreeCutView's static offsets, scale and pathPoints turn image
 * coordinates into screen ones, so a traced outline covers a known region even after zoom and pan.
 * One test follows the cut sticker into the editor it opens, and the other returns the cut to an
 * existing editor layer. Both pass results back up the chain of screens by hand.
 */
package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.editor.FreeCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCutActivityTest {

    /**
     * Set by open and read by touch, so open must run before any touch.
     */
    private FreeCutView view;

    /** A touch with one finger at (x, y), or two with the second at xy2. */
    private void touch(int action, float x, float y, float... xy2) {
        // Every pointer after the first takes xy2's first pair, and pointer ids are the indexes 0,
        // 1 and so on.
        int n = 1 + xy2.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int k = 0; k < n; k++) {
            ids[k] = new MotionEvent.PointerProperties();
            ids[k].id = k;
            at[k] = new MotionEvent.PointerCoords();
            at[k].x = k == 0 ? x : xy2[0];
            at[k].y = k == 0 ? y : xy2[1];
        }
        long t = SystemClock.uptimeMillis();
        // Both times are now, with no meta state and a precision of 1. Sending the event through
        // dispatchTouchEvent runs the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Traces the rectangle l,t,r,b (screen px) with 20 points, then lifts the finger at (upX, upY). */
    private void trace(float l, float t, float r, float b, float upX, float upY) {
        touch(MotionEvent.ACTION_DOWN, l, t);
        for (int k = 1; k <= 5; k++) touch(MotionEvent.ACTION_MOVE, l + (r - l) * k / 5, t);
        for (int k = 1; k <= 5; k++) touch(MotionEvent.ACTION_MOVE, r, t + (b - t) * k / 5);
        for (int k = 1; k <= 5; k++) touch(MotionEvent.ACTION_MOVE, r - (r - l) * k / 5, b);
        // The last side has four moves, stopping one step short of the start, so whether the
        // outline closes depends only on the lift point.
        for (int k = 1; k <= 4; k++) touch(MotionEvent.ACTION_MOVE, l, b - (b - t) * k / 5);
        touch(MotionEvent.ACTION_UP, upX, upY);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the free-hand screen with crop's free-hand button. */
    private FreeCutActivity open(CropActivity crop) {
        crop.findViewById(R.id.btnFreeHand).performClick();
        ShadowActivity.IntentForResult started = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(StickerPackLoader.freeCutRequest, started.requestCode);
        FreeCutActivity cut = Robolectric.buildActivity(FreeCutActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        view = (FreeCutView) ((ViewGroup) cut.findViewById(R.id.relativeLayoutContent)).getChildAt(0);
        return cut;
    }

    @Test
    public void tracingAfterZoomAndPanCutsTheTracedRegionForTheEditor() throws Exception {
        CropActivity crop = CropActivityTest.fromPackScreen();
        FreeCutActivity cut = open(crop);
        assertTrue(view.workBitmap.getWidth() <= view.getWidth() && view.workBitmap.getHeight() <= view.getHeight());

        // Zoom 1.5x about (160, 175) with two fingers, then pan by (-20, 30).
        cut.findViewById(R.id.optionZoomButton).performClick();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, 130, 175);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, 130, 175, 190, 175);
        // The fingers start 60 px apart about x 160 and spread to 90 px apart, a 1.5× zoom that
        // keeps the midpoint (160, 175) in place.
        touch(MotionEvent.ACTION_MOVE, 115, 175, 205, 175);
        touch(MotionEvent.ACTION_POINTER_UP | second, 115, 175, 205, 175);
        touch(MotionEvent.ACTION_UP, 115, 175);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 80, 130);
        touch(MotionEvent.ACTION_UP, 80, 130);

        // Where the image's region x 150..250, y 60..140 now shows.
        cut.findViewById(R.id.optionCutButton).performClick();
        // perPx is the screen length of one working-bitmap pixel before the zoom, so the unzoomed
        // screen x of image x is offsetX + x × perPx.
        float perPx = FreeCutView.viewScale * view.workBitmap.getWidth() / 300f;
        // Zooming 1.5× about (160, 175) and then panning gives x' = 1.5(x − 160) + 160 − 20 and y'
        // = 1.5(y − 175) + 175 + 30, hence the 140 and 205. For example, screen x 160 before the
        // zoom maps to 140.
        float l = 1.5f * (FreeCutView.offsetX + 150 * perPx - 160) + 140;
        float r = 1.5f * (FreeCutView.offsetX + 250 * perPx - 160) + 140;
        float t = 1.5f * (FreeCutView.offsetY + 60 * perPx - 175) + 205;
        float b = 1.5f * (FreeCutView.offsetY + 140 * perPx - 175) + 205;
        // A stroke from elsewhere that doesn't close, undone; then the outline, closed at its own start.
        trace(r, b, l, t, l, t);
        cut.findViewById(R.id.optionUndoButton).performClick();
        assertTrue(FreeCutView.pathPoints.isEmpty());
        // The real outline lifts 2 px from its own start, and the feather dialog is then expected
        // to be showing.
        trace(l, t, r, b, l + 2, t + 2);

        // The feather dialog: no feathering, then save.
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar feather = dialog.findViewById(R.id.sbFeatherLevel);
        // setProgress alone calls neither tracking callback, so start and stop tracking are
        // invoked around it by hand.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(feather).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(feather);
        feather.setProgress(0);
        listener.onStopTrackingTouch(feather);
        dialog.findViewById(R.id.buttonSave).performClick();

        Bitmap image = StickerPackLoader.currentSticker.getImage();
        assertEquals(4, StickerPackLoader.currentSticker.getShapeType());
        assertEquals(100, image.getWidth(), 3);
        assertEquals(80, image.getHeight(), 3);
        int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // The test image's colour encodes its position: red is half the image x and green is the
        // image y. The centre therefore reads x 200, y 100, the middle of 150..250 and 60..140.
        assertEquals(200, Color.red(centre) * 2, 3); // image x 200
        assertEquals(100, Color.green(centre), 3);   // image y 100

        Intent editor = shadowOf(cut).getNextStartedActivity();
        assertTrue(editor.getBooleanExtra("isTryIcon", false));
        // The editor shows the very bitmap the cut produced, not an equal copy.
        assertSame(image, CropActivityTest.startEditor(editor).currentImageView.bitmap);

        // A saved sticker closes both screens, back to the pack screen.
        shadowOf(cut).receiveResult(editor, Activity.RESULT_OK, null);
        // An OK result from the editor finishes the cut screen, and passing the cut's result on
        // finishes the crop screen too.
        assertTrue(cut.isFinishing());
        shadowOf(crop).receiveResult(cut.getIntent(), Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void saveInEditModeReturnsTheCutToTheEditorsLayer() {
        EditStickerActivity editor = CropActivityTest.openEditor();
        CropActivity crop = CropActivityTest.fromEditor(editor);
        FreeCutActivity cut = open(crop);
        float l = FreeCutView.offsetX + 40, t = FreeCutView.offsetY + 40;
        // The mode label toggles zoom and cut; refresh clears a stroke that didn't close.
        cut.findViewById(R.id.textViewMode).performClick();
        assertEquals(FreeCutActivity.zoomMode, view.mode);
        cut.findViewById(R.id.textViewMode).performClick();
        // This stroke starts at l + 100, t + 100 and lifts at l, t, so it stays open and leaves
        // points behind.
        trace(l + 100, t + 100, l, t, l, t);
        assertFalse(FreeCutView.pathPoints.isEmpty());
        cut.findViewById(R.id.optionRefreshButton).performClick();
        assertTrue(FreeCutView.pathPoints.isEmpty());
        // This outline lifts 20 px from its start on each axis, and here the save dialog is
        // reached through buttonCutSave and a looper idle.
        trace(l, t, l + 100, t + 100, l + 80, t + 80);
        cut.findViewById(R.id.buttonCutSave).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();

        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The results are passed back by hand, from the cut screen to the crop screen and then to
        // the editor, whose layer ends up holding the cut sticker's own bitmap.
        shadowOf(crop).receiveResult(cut.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        assertSame(StickerPackLoader.currentSticker.getImage(), editor.currentImageView.bitmap);
    }
}
