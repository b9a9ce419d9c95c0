/*
 * Builds a fixed pair of brushes, pen at index 0 and eraser at index 1, sized from dimension
 * resources, and owns the BrushSettings that edits them.
 */
package com.galravo.makerforwhatsapp.drawingview.brush;

import android.content.res.Resources;
import android.graphics.Color;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.drawingview.DrawingViewSetup;
import com.galravo.makerforwhatsapp.drawingview.brush.tool.EraserBrush;
import com.galravo.makerforwhatsapp.drawingview.brush.tool.PenBrush;

public class Brushes {

    private BrushSettings settings;
    private Brush[] brushes = new Brush[2];

    public Brushes(Resources res) {
        brushes[0] = new PenBrush(
                res.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                res.getDimensionPixelSize(R.dimen.pen_max_stroke_size)
        );

        brushes[1] = new EraserBrush(
                res.getDimensionPixelSize(R.dimen.eraser_min_stroke_size),
                res.getDimensionPixelSize(R.dimen.eraser_max_stroke_size)
        );

        // Every brush starts at half its size range and in black; the eraser ignores the color.
        for (Brush brush : brushes) {
            brush.setProgress(0.5f);
            brush.setColor(Color.BLACK);
        }

        settings = new BrushSettings(this);
        // The result is discarded; a stored id other than 0 or 1 makes getBrush throw here, during
        // construction.
        settings.getProgress(DrawingViewSetup.getInstance().getInt("tool_brush"));
    }

    /**
     * Rejects ids outside 0..1 with IllegalArgumentException rather than an array index error.
     */
    public Brush getBrush(int id) {
        if (id >= brushes.length || id < 0) {
            throw new IllegalArgumentException("There is no brush with id = " + id
                    + " in " + Brushes.class);
        }
        return brushes[id];
    }

    public BrushSettings getSettings() {
        return settings;
    }
}
