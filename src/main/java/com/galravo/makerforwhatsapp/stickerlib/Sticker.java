package com.galravo.makerforwhatsapp.stickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One item on a {@link StickerView}. A sticker draws itself in its own box (0,0)-(width,height);
 * its matrix places that box on the view (move, scale, rotate, mirror).
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    /** True while the sticker is mirrored; icons stay on the visual left/right side. */
    boolean flipped;

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the sticker's box content; the canvas is not yet transformed by the matrix. */
    abstract void draw(Canvas canvas);

    /** True if the view point (x, y) falls inside the sticker's box. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * View position of the corner at gravity 0 left-top, 1 right-top, 2 left-bottom or
     * 3 right-bottom, as seen after a flip.
     */
    PointF corner(int gravity) {
        boolean right = (gravity == 1 || gravity == 3) != flipped;
        boolean bottom = gravity == 2 || gravity == 3;
        float[] point = {right ? getWidth() : 0, bottom ? getHeight() : 0};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** View position of the box centre. */
    PointF centre() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Mirrors the sticker horizontally about its own centre. */
    void flip() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        flipped = !flipped;
    }
}
