/*
 * Collects strokes into one Path and draws it with the paint of the brush set last; setBrush must
 * run before draw.
 */
package com.galravo.makerforwhatsapp.drawingview.brush.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.galravo.makerforwhatsapp.drawingview.Stroke;
import com.galravo.makerforwhatsapp.drawingview.brush.Brush;
import com.galravo.makerforwhatsapp.drawingview.brush.BrushRenderer;

public class PathDrawer implements BrushRenderer {

    public Path path = new Path();
    /**
     * The same Paint object the brush returns, so later size or color changes on the brush show in
     * the next draw.
     */
    public Paint paint;

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawStroke(Stroke stroke) {
        int n = stroke.getPointCount();
        int type = stroke.getType();
        int i;

        // type 0 restarts the path, types 1 and 2 extend it
        if (type == 0) {
            path.reset();
            path.moveTo(stroke.points[0], stroke.points[1]);

            // Starts at 2 because moveTo used the first pair; an odd trailing float is skipped by
            // the test i + 1 < n.
            for (i = 2; i + 1 < n; i += 2) {
                path.lineTo(stroke.points[i], stroke.points[i + 1]);
            }
        } else if (type == 1 ||
                type == 2) {
            for (i = 0; i + 1 < n; i += 2) {
                path.lineTo(stroke.points[i], stroke.points[i + 1]);
            }
        }
    }

    @Override
    public void setBrush(Brush brush) {
        this.paint = brush.getPaint();
    }
}
