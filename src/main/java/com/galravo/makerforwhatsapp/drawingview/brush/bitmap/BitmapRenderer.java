/*
 * Renders strokes by stamping a StampBrush into an offscreen bitmap, which draw then copies onto
 * the target canvas at the origin. setBitmap must run before drawing, since it creates the canvas
 * that every stamp goes to, and setBrush must receive a StampBrush or the cast fails. points
 * starts as the first x,y pair of a stroke and is passed to stampLine with each later point.
 */
package com.galravo.makerforwhatsapp.drawingview.brush.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.galravo.makerforwhatsapp.drawingview.Stroke;
import com.galravo.makerforwhatsapp.drawingview.brush.Brush;
import com.galravo.makerforwhatsapp.drawingview.brush.BrushRenderer;

public class BitmapRenderer implements BrushRenderer {

    private Bitmap bitmap;
    private Canvas canvas;
    private StampBrush brush;
    private float[] points;

    private void drawSegment(float x, float y) {
        float lastX = points[0];
        float lastY = points[1];
        brush.stampLine(canvas, points, x, y);

        // stamp a single point when the line left the last point unchanged
        if (lastX == points[0] && lastY == points[1]) {
            brush.stamp(canvas, x, y);
        }
    }

    private void addPoint(float x, float y) {
        if (points == null) {
            points = new float[]{
                    x,
                    y
            };
        } else {
            brush.stampLine(canvas, points, x, y);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = new Canvas(this.bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void drawStroke(Stroke stroke) {
        int type = stroke.getType();

        // type 0 starts a new stroke on a cleared canvas
        if (type == 0) {
            points = null;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        int i;
        int n = stroke.getPointCount();

        // Feeds every x,y pair except the last: with n = 6 floats, the pairs at 0 and 2 go through
        // here and the pair at 4 is handled below.
        for (i = 0; i + 1 < n - 2; i += 2) {
            addPoint(stroke.points[i], stroke.points[i + 1]);
        }

        if (n != 0) {
            float x = stroke.points[n - 2];
            float y = stroke.points[n - 1];
            // Type 1 ends with drawSegment, which adds a single stamp when the line left points
            // unchanged; any other type just extends the line.
            if (stroke.getType() == 1) {
                drawSegment(x, y);
            } else {
                addPoint(x, y);
            }
        }
    }

    @Override
    public void setBrush(Brush brush) {
        this.brush = (StampBrush) brush;
    }
}
