package com.galravo.makerforwhatsapp.stickerlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A sticker that shows a bitmap, or the part of it given by src, at its pixel size (the view's
 * matrix scales it), with an adjustable opacity.
 */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    private final Rect src;
    private final Rect box;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * context and res are taken for the callers' construction shape; src is the part of the
     * bitmap to show, null for all of it.
     */
    public BitmapSticker(Context context, Resources res, Bitmap bitmap, Rect src) {
        this.bitmap = bitmap;
        this.src = src == null ? null : new Rect(src);
        box = new Rect(0, 0, src != null ? src.width() : bitmap.getWidth(),
                src != null ? src.height() : bitmap.getHeight());
    }

    /** Opacity 0 (invisible) .. 255 (opaque). */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    int getWidth() {
        return box.width();
    }

    @Override
    int getHeight() {
        return box.height();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, src, box, paint);
        canvas.restore();
    }
}
