/*
 * Erases a copy of the shared stickerBitmap along touch paths with a CLEAR paint, and keeps one
 * snapshot per stroke for undo. Touch points are mapped from view space into bitmap pixels through
 * the inverse of the ImageView's image matrix, so strokes land under the finger whatever the
 * scaling. Save publishes the copy to StickerPackLoader.stickerBitmap and to the static listener,
 * then finishes with RESULT_OK; leaving through back or the toolbar changes neither.
 */
package com.galravo.makerforwhatsapp.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

import java.util.ArrayList;

/**
 * Lets the user rub out parts of the layer image handed in through StickerPackLoader.stickerBitmap.
 * Save hands the erased copy back through the listener the editor registers and through the bitmap
 * (the editor's request code editImageRequest is also the one its onActivityResult applies it for).
 */
public class EraseActivity extends AppCompatActivity implements View.OnTouchListener {

    /** Strokes that undo can take back; older ones are forgotten. */
    private static final int MAX_UNDO = 10;

    /**
     * Being static, it must be set before this activity starts, and it keeps its reference after
     * the activity finishes until it is replaced.
     */
    private static EraseListener eraseListener;

    private ImageView imageView;
    private SeekBar sizeSeekBar;
    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix viewToImage = new Matrix();
    /**
     * Each entry is a full copy of the bitmap, so a 512x512 image costs 512*512*4 = 1,048,576
     * bytes per snapshot, and at most MAX_UNDO of them are held.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();

    public interface EraseListener {
        void onErased(Bitmap bitmap);
    }

    public static void setEraseListener(EraseListener listener) {
        eraseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_erase);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imageView = (ImageView) findViewById(R.id.imageErase);
        sizeSeekBar = (SeekBar) findViewById(R.id.eraseSizeSeekBar);
        // The layer itself stays as it is until save; the user erases a copy.
        bitmap = StickerPackLoader.stickerBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(this);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes covered pixels fully transparent, so a stroke removes pixels instead of
        // painting a colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        findViewById(R.id.btnUndoErase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerPackLoader.stickerBitmap = bitmap;
                if (eraseListener != null) {
                    eraseListener.onErased(bitmap);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touch points and the brush width (seek bar progress in dp) are mapped into the image.
        imageView.getImageMatrix().invert(viewToImage);
        // Padding is subtracted because the image matrix maps from the content area, not from the
        // view's corner.
        float[] point = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
        viewToImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before the stroke, so one undo takes back one whole
                // stroke; the eleventh snapshot pushes out the oldest.
                undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                if (undoList.size() > MAX_UNDO) {
                    undoList.remove(0);
                }
                // Progress plus 4 dp: progress 0 at density 2 gives 8 px on screen, and mapRadius
                // turns that into image pixels, so an image shown at half size gets a 16 px brush.
                float width = (sizeSeekBar.getProgress() + 4) * getResources().getDisplayMetrics().density;
                erasePaint.setStrokeWidth(viewToImage.mapRadius(width));
                path.reset();
                path.moveTo(point[0], point[1]);
                // a tap alone erases a dot
                path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(point[0], point[1]);
                break;
            default:
                // Pointer down, pointer up and cancel come here and neither record nor draw
                // anything.
                return true;
        }
        // The whole path so far is drawn again on every event, and clearing pixels that are
        // already clear leaves them as they are, so the repeats give the same result.
        canvas.drawPath(path, erasePaint);
        imageView.invalidate();
        return true;
    }

    private void undo() {
        if (!undoList.isEmpty()) {
            // The snapshot itself becomes the working bitmap, so the canvas must be rebuilt on it;
            // the bitmap it replaces is dropped, so there is no redo.
            bitmap = undoList.remove(undoList.size() - 1);
            canvas = new Canvas(bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }
}
