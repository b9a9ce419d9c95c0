package com.galravo.makerforwhatsapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galravo.makerforwhatsapp.activity.AddPackactivity;
import com.galravo.makerforwhatsapp.activity.EditStickerActivity;
import com.galravo.makerforwhatsapp.model.StickerData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** For the drawing and erasing tests: opens the sticker editor, moves a finger. */
public final class DrawTestSupport {

    private DrawTestSupport() {
    }

    /** Makes a pack with the new-pack form, then opens the editor on layer as CropActivity does. */
    public static EditStickerActivity openEditor(Bitmap layer) {
        AddPackactivity form = Robolectric.buildActivity(AddPackactivity.class).setup().get();
        ((EditText) form.findViewById(R.id.input_pack_name)).setText("Doodles");
        ((EditText) form.findViewById(R.id.input_author_name)).setText("Me");
        form.findViewById(R.id.create).performClick();
        StickerData cropData = new StickerData();
        cropData.setImage(layer);
        StickerPackLoader.currentSticker = cropData;
        Intent intent = new Intent(form, EditStickerActivity.class).putExtra("isTryIcon", false);
        return Robolectric.buildActivity(EditStickerActivity.class, intent).setup().get();
    }

    /** Lets pending layout passes run. */
    public static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A straight finger move over view, in its coordinates: down, ten moves, up. */
    public static void swipe(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
