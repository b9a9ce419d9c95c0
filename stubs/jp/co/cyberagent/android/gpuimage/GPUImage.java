// Stand-in for GPUImage of the GPUImage library (jp.co.cyberagent.android.gpuimage), whose real
// version renders through OpenGL ES and cannot run here (no EGL). Own code, written from the
// sticker editor's calls: it applies the filter's colour adjustment on the CPU with a ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Holds one image and one filter; getBitmapWithFilterApplied returns a filtered copy. */
public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** The filter is read when the bitmap is made, so later changes to its value still count. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new ARGB_8888 copy of the image with the filter applied; null without an image. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (filter != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix()));
        }
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
