/*
 * Contract for drawing strokes with a chosen Brush and painting the result onto a Canvas.
 */
package com.galravo.makerforwhatsapp.drawingview.brush;

import android.graphics.Canvas;

import com.galravo.makerforwhatsapp.drawingview.Stroke;

public interface BrushRenderer {

    void draw(Canvas canvas);

    void drawStroke(Stroke stroke);

    void setBrush(Brush brush);
}
