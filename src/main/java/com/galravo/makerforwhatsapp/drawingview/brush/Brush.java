/*
 * Base for drawing tools: maps a 0-to-1 progress onto a pixel size between a minimum and a
 * maximum, and owns the Paint that subclasses configure.
 */
package com.galravo.makerforwhatsapp.drawingview.brush;

import android.graphics.Paint;

public abstract class Brush {

	private int minSize;
	private int maxSize;
	private float size;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	protected int value;

	/**
	 * Each bound below 1 is raised to 1.
	 */
	protected Brush(int minSize, int maxSize) {
		this.minSize = minSize;
		if (this.minSize < 1) {
			this.minSize = 1;
		}
		this.maxSize = maxSize;
		if (this.maxSize < 1) {
			this.maxSize = 1;
		}
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * The result is truncated to an int: min 2, max 20 and progress 0.5 give 2 + 9 = 11.
	 */
	public void setProgress(float progress) {
		this.size = progress;
		this.value = (int) (minSize + size * (maxSize - minSize));
	}

	abstract public void setAlpha(int alpha);

    public int getSize() {
        return getCurrentSize();
    }

    public abstract void setColor(int color);

    public float getProgress() {
		return this.size;
	}

	protected int getCurrentSize() {
		return this.value;
	}

	/**
	 * A value of 11 gives 2.2; any value of 5 or less gives 1.
	 */
	public float getScale() {
        float scale = ((float)this.value/5);
        return (scale > 1 ? scale : 1.0f);
	}
}
