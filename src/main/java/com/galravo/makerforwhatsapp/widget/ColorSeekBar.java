package com.galravo.makerforwhatsapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Horizontal colour bar: black, the hues, then white. Touching or dragging along it picks the
 * colour under the finger and reports it. The colour is always opaque; there is no alpha bar, so
 * the reported alphaBarPosition is always 0.
 */
public class ColorSeekBar extends View {

    /** Positions run from 0 (left end) to MAX_POSITION (right end). */
    public static final int MAX_POSITION = 255;

    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };

    public interface OnColorChangeListener {
        void onColorChanged(int colorBarPosition, int alphaBarPosition, int color);
    }

    private OnColorChangeListener listener;
    private int position = 0;

    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb (clamped to 0..MAX_POSITION) and reports the colour there. */
    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this.position, 0, getColor());
        }
    }

    /** The colour at the thumb. */
    public int getColor() {
        return colorAt(position);
    }

    /** Interpolates between the evenly spaced colours, as the drawn gradient does. */
    static int colorAt(int position) {
        float f = (float) position / MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    private float thumbRadius() {
        return 10 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (200 * density);
        int height = (int) (2 * thumbRadius() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = thumbRadius();
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = 5 * density;
        barRect.set(getPaddingLeft() + r, cy - half, w - getPaddingRight() - r, cy + half);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float corner = barRect.height() / 2;
        canvas.drawRoundRect(barRect, corner, corner, barPaint);
        float x = barRect.left + barRect.width() * position / MAX_POSITION;
        float cy = barRect.centerY();
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
        canvas.drawCircle(x, cy, thumbRadius(), thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || barRect.width() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a touch picks the colour at once
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float fraction = (event.getX() - barRect.left) / barRect.width();
                int newPosition = Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_POSITION);
                if (newPosition != position || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setColorBarPosition(newPosition);
                }
                return true;
            default:
                return true;
        }
    }
}
