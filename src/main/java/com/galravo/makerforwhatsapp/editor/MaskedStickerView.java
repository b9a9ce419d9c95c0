/*
 * Renders a cut-out of a bitmap along an outline read from FreeCutView's static pathPoints,
 * offsetX, offsetY, viewScale and fitScale, which must be filled before the view first gets a
 * size. The first onSizeChanged with a bitmap calls initialize, which builds the paints, renders
 * the cut and sets ready. Later size changes re-render through setBlurRadius. Rendering fills the
 * outline, optionally blurred, as an alpha mask and keeps only the source pixels under it. It then
 * crops to the outline's bounds plus the blur radius and fits the crop, centered, into the view.
 * onDraw paints white, then draws that crop with the stored matrix.
 */
package com.galravo.makerforwhatsapp.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskedStickerView extends AppCompatImageView {
    private Paint maskPaint;
    private Paint whitePaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Serves both as the blur mask radius in pixels and as the margin added around the outline
     * when cropping; zero turns the blur off.
     */
    private int blurRadius = 5;
    public Bitmap sourceBitmap;
    public Bitmap outputBitmap;   // Recomputed
    /**
     * Maps the cropped bitmap into the view; rebuilt on each render and used by onDraw.
     */
    private Matrix displayMatrix;
    /**
     * Set only by initialize; until then onDraw draws nothing, and onSizeChanged calls initialize
     * instead of re-rendering.
     */
    private boolean ready;
    /**
     * Outline of the last render, already shifted by the offset and scaled into source bitmap
     * pixels.
     */
    Path shapePath;
    

    /**
     * Only stores the inputs; paints, mask and matrix are built later in initialize, once the view
     * has a size.
     */
    public MaskedStickerView(Context context, Bitmap bitmap, int blurRadius) {
        super(context);
        this.sourceBitmap = bitmap;
        this.blurRadius = blurRadius;
    }

    private void initialize() {
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        setLayerType(View.LAYER_TYPE_HARDWARE, whitePaint);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outputBitmap = renderMaskedBitmap(); // initial mask
        ready = true;
        invalidate();
    }

    /**
     * Maps each stored point back to bitmap pixels by subtracting the offset and dividing by
     * scale, then takes the min and max, widens them by margin and clamps them to the source's
     * size. Returns {left, top, right, bottom, width, height}. Example: points (110,60) and
     * (310,260) with offset (10,10) and scale 2 give x 50..150 and y 25..125. Margin 5 widens
     * these to 45..155 and 20..130, so width and height are both 110.
     */
    public static int[] computeCropBounds(float scale, int margin, Bitmap source) {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for (int i = 0; i < FreeCutView.pathPoints.size(); i++) {
            PathPoint temp = FreeCutView.pathPoints.get(i);
            int x = Math.round((temp.pointX - FreeCutView.offsetX) / scale);
            int y = Math.round((temp.pointY - FreeCutView.offsetY) / scale);

            if (x > maxX) maxX = x;
            if (x < minX) minX = x;
            if (y > maxY) maxY = y;
            if (y < minY) minY = y;
        }

        float leftBound = minX - margin;
        float topBound = minY - margin;
        float rightBound = maxX + margin;
        float bottomBound = maxY + margin;

        // Clamping keeps the crop inside the bitmap, so the blur margin never reaches past an
        // edge.
        if (leftBound < 0) leftBound = 0;
        if (topBound < 0) topBound = 0;
        if (rightBound > source.getWidth()) rightBound = source.getWidth();
        if (bottomBound > source.getHeight()) bottomBound = source.getHeight();
        int left = Math.round(leftBound);
        int top = Math.round(topBound);

        int right = Math.round(rightBound);
        int bottom = Math.round(bottomBound);

        // Width and height come from the clamped float bounds before rounding, not from right
        // minus left.
        int width = Math.round(rightBound - leftBound);
        int height = Math.round(bottomBound - topBound);
        return new int[]{left, top, right, bottom, width, height};
    }

    // Updates mask bitmap for current blurRadius
    private Bitmap renderMaskedBitmap() {
        // A blank bitmap with the source's size and config receives the mask first, then the kept
        // pixels.
        Bitmap maskedBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                sourceBitmap.getConfig());

        Canvas canvas = new Canvas(maskedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        shapePath = new Path();
        // Points are only shifted by the offset here. Scaling is applied to the whole path below.
        // The outline starts at its first point, not at the origin.
        for (int i = 0; i < FreeCutView.pathPoints.size(); i++) {
            float pointX = FreeCutView.pathPoints.get(i).pointX - FreeCutView.offsetX;
            float pointY = FreeCutView.pathPoints.get(i).pointY - FreeCutView.offsetY;
            Log.e("mag", "renderMaskedBitmap: " + pointX + "  " + pointY);
            if (i == 0) shapePath.moveTo(pointX, pointY);
            else shapePath.lineTo(pointX, pointY);
        }

        Matrix matrix = new Matrix();
        // Points are in view coordinates. Dividing by viewScale times fitScale turns them into
        // source pixels, so with a product of 2, a point 300 right of the offset lands at x 150.
        float realScale = (FreeCutView.viewScale * FreeCutView.fitScale);
        matrix.preScale(1 / realScale, 1 / realScale);

        shapePath.transform(matrix);

        //Blur:
        if (blurRadius > 0) {
            // The blur feathers the filled outline's alpha by about blurRadius pixels, softening
            // the cut edge.
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        // Filling the path with opaque paint leaves alpha only inside the outline, and SRC_IN
        // keeps source pixels by that alpha.
        canvas.drawPath(shapePath, paint);

        // Keep pixels of sourceBitmap that are inside the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, new Matrix(), paint);
        // The blur radius doubles as the margin so the feathered edge outside the outline is not
        // cropped off; maskedBitmap has the source's size.
        int[] bounds = computeCropBounds(realScale, blurRadius, maskedBitmap);

        // Uses left, top, width and height (indices 0, 1, 4, 5); right and bottom are not used
        // here.
        Bitmap cropped = Bitmap.createBitmap(maskedBitmap, bounds[0], bounds[1], bounds[4], bounds[5]);
        // CENTER scales the crop evenly to fit viewWidth by viewHeight and centers it: a 110 by
        // 110 crop in a 220 by 440 view scales by 2 and shifts down 110.
        Matrix imageMatrix = getImageMatrix();
        imageMatrix.setRectToRect(
                new RectF(0, 0, cropped.getWidth(), cropped.getHeight()),
                new RectF(0, 0, viewWidth, viewHeight),
                Matrix.ScaleToFit.CENTER);
        displayMatrix = imageMatrix;

        return cropped;
    }

    // Refresh mask with new blur radius
    public void setBlurRadius(int radius) {
        // Re-renders the whole cut, crop and display matrix, not just the blur, so it is also how
        // a new view size gets applied.
        this.blurRadius = radius;
        outputBitmap = renderMaskedBitmap();
        invalidate();
    }

    /**
     * Returns the path from the last render, or whatever setPath has stored since.
     */
    public Path getPath() {
        return shapePath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until initialize has produced outputBitmap and displayMatrix.
        if(sourceBitmap == null || !ready){
            return;
        }
        // Areas outside the cut and around the centered crop show white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(outputBitmap, displayMatrix, maskPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes are ignored while there is no bitmap. The ready check limits initialize to the
        // first qualifying size; a later size renders again to fit the new one.
        if (sourceBitmap != null) {
            viewWidth = w;
            viewHeight = h;

            if (!ready) {
                initialize();

            } else {
                setBlurRadius(blurRadius);
            }
        }
    }

    /**
     * The next render replaces this with a fresh path, so it does not change what is drawn.
     */
    public void setPath(Path path) {
        shapePath = path;

    }
}
