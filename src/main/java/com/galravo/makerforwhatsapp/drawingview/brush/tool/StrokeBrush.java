/*
 * Brush drawn as round-capped, round-joined lines whose stroke width follows the size.
 */
package com.galravo.makerforwhatsapp.drawingview.brush.tool;

import android.graphics.Paint;

import com.galravo.makerforwhatsapp.drawingview.brush.Brush;

public abstract class StrokeBrush extends Brush {

	StrokeBrush(int minSize, int maxSize) {
		super(minSize, maxSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void setProgress(float progress) {
		super.setProgress(progress);
		paint.setStrokeWidth(getCurrentSize());
	}

	@Override
	public int getSize() {
		// Reports twice the stroke width, for example 22 for a width of 11.
		return super.getSize() * 2;
	}
}
