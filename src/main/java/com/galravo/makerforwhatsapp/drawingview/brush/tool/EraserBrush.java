/*
 * Stroke brush whose CLEAR transfer mode wipes pixels to transparent; its color and alpha setters
 * do nothing, so the white paint color stays fixed.
 */
package com.galravo.makerforwhatsapp.drawingview.brush.tool;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserBrush extends StrokeBrush {

    public EraserBrush(int minSize, int maxSize) {
        super(minSize, maxSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColor(int color) {

    }
}
