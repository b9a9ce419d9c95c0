/*
 * Stroke brush that writes the given color straight into its paint and ignores alpha.
 */
package com.galravo.makerforwhatsapp.drawingview.brush.tool;

public class PenBrush extends StrokeBrush {

    public PenBrush(int minSize, int maxSize) {
        super(minSize, maxSize);
    }

    @Override public void setAlpha(int alpha) {

	}

    @Override public void setColor(int color) {
		paint.setColor(color);
	}
}
