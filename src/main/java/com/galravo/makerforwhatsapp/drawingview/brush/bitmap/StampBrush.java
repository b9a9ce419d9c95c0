/*
 * Brush that paints by stamps and reports a scale derived from its size, kept in scaledSize.
 */
package com.galravo.makerforwhatsapp.drawingview.brush.bitmap;

import android.graphics.Canvas;

import com.galravo.makerforwhatsapp.drawingview.brush.Brush;

public abstract class StampBrush extends Brush {

	float scaledSize;

	/** The same divisor as the base scale's value/5. */
	private int sizeDivisor = 5;

	private void updateScale() {
		scaledSize = value/sizeDivisor;
		if (scaledSize < 1) {
			scaledSize = 1;
		}
	}

	@Override
	public void setProgress(float progress) {
		super.setProgress(progress);
		updateScale();
	}

	abstract public void stamp(Canvas canvas, float x, float y);

	abstract public void stampLine(Canvas canvas, float[] points, float x, float y);

	@Override
	public float getScale() {
		return scaledSize;
	}

	/**
	 * Brush raises bounds of 0 to 1, so setProgress gives value 1, and updateScale gives 1/5 = 0
	 * in integer division, lifted to 1.
	 */
	protected StampBrush() {
		super(0, 0);
	}
}
