// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by the registry):
// the fork's shape-mask helper. Own code written from CropActivity's calls.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Masks a bitmap to a crop shape: pixels outside the shape become transparent. Each mask call
 * remembers the shape's outline, in the result's pixel coordinates, and getShapePath() hands it
 * back.
 */
public class CropImage {

    private static Path lastPath = new Path();

    /** Heart mask. width and height are the size of the result; 0 keeps the source's size. */
    public static Bitmap toHeartBitmap(Bitmap source, int width, int height) {
        return mask(source, width, height, CropImageView.CropShape.HEART);
    }

    /** Oval mask, the ellipse inscribed in the result. Sizes as in toHeartBitmap. */
    public static Bitmap toOvalBitmap(Bitmap source, int width, int height) {
        return mask(source, width, height, CropImageView.CropShape.OVAL);
    }

    /** Rectangle mask, the whole result. Sizes as in toHeartBitmap. */
    public static Bitmap toRectBitmap(Bitmap source, int width, int height) {
        return mask(source, width, height, CropImageView.CropShape.RECTANGLE);
    }

    /** A copy of the outline used by the last mask call, in that result's pixels. */
    public static Path getShapePath() {
        return new Path(lastPath);
    }

    /** The outline of shape inside bounds; the view draws its crop window with it too. */
    static Path shapePath(CropImageView.CropShape shape, RectF bounds) {
        Path path = new Path();
        float l = bounds.left, t = bounds.top, w = bounds.width(), h = bounds.height();
        if (shape == CropImageView.CropShape.OVAL) {
            path.addOval(bounds, Path.Direction.CW);
        } else if (shape == CropImageView.CropShape.HEART) {
            // Two lobes meeting at the top centre, sides curving down to the tip at the bottom.
            path.moveTo(l + w * 0.5f, t + h * 0.3f);
            path.cubicTo(l + w * 0.5f, t, l, t, l, t + h * 0.3f);
            path.cubicTo(l, t + h * 0.6f, l + w * 0.5f, t + h * 0.8f, l + w * 0.5f, t + h);
            path.cubicTo(l + w * 0.5f, t + h * 0.8f, l + w, t + h * 0.6f, l + w, t + h * 0.3f);
            path.cubicTo(l + w, t, l + w * 0.5f, t, l + w * 0.5f, t + h * 0.3f);
            path.close();
        } else {
            path.addRect(bounds, Path.Direction.CW);
        }
        return path;
    }

    private static Bitmap mask(Bitmap source, int width, int height, CropImageView.CropShape shape) {
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path path = shapePath(shape, new RectF(0, 0, w, h));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawPath(path, paint);
        // The source is scaled onto the result and kept only where the shape was filled.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, null, new Rect(0, 0, w, h), paint);
        lastPath = path;
        return result;
    }
}
