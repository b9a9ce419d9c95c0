/*
 * Draws its dot from the DrawingView's brush list and settings, reading the selected brush's paint
 * at draw time. setDrawingView registers a settings listener that invalidates this view on every
 * change. Until setDrawingView is called, onDraw draws nothing.
 */
package com.galravo.makerforwhatsapp.drawingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galravo.makerforwhatsapp.drawingview.brush.Brush;
import com.galravo.makerforwhatsapp.drawingview.brush.BrushSettings;
import com.galravo.makerforwhatsapp.drawingview.brush.tool.EraserBrush;

/**
 * Preview of the selected brush of a DrawingView: a dot as wide as the stroke, filled with the
 * brush colour (the eraser shows as an outline). Redrawn whenever the brush settings change.
 */
public class BrushView extends View {

    /**
     * This is the wanted size, 144 px at density 3; resolveSize gives way to an exact parent spec
     * or to a smaller at-most spec.
     */
    private static final int DEFAULT_SIZE_DP = 48;

    private DrawingView drawingView;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.GRAY);
        // The outline is one dp wide on any screen.
        outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
        drawingView.getBrushSettings().addListener(new BrushSettings.Listener() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingView == null) {
            return;
        }
        Brush brush = drawingView.getBrushes().getBrush(drawingView.getBrushSettings().getSelected());
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        // the stroke width is the dot's diameter, limited to what the view can show
        float radius = Math.min(brush.getPaint().getStrokeWidth(), Math.min(width, height)) / 2;
        // A zero-width brush or an empty content area still shows a 1 px dot.
        radius = Math.max(radius, 1);
        // The eraser's paint colour is not shown, only its outline; other brushes get the outline
        // as well, so a dot the colour of the background still has a visible edge.
        if (brush instanceof EraserBrush) {
            canvas.drawCircle(cx, cy, radius, outlinePaint);
        } else {
            dotPaint.setColor(brush.getPaint().getColor());
            canvas.drawCircle(cx, cy, radius, dotPaint);
            canvas.drawCircle(cx, cy, radius, outlinePaint);
        }
    }
}
