package com.galravo.makerforwhatsapp.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker that shows text in a fixed 2:1 box over an optional background. resizeText() picks
 * the largest text size at which the text fits the box without splitting a word.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final int padding;
    private final float minTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable background;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        width = Math.round(240 * density);
        height = Math.round(120 * density);
        padding = Math.round(8 * density);
        minTextSize = 6 * density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(height);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** Paints the text with the shader (e.g. a texture) instead of its colour; null clears it. */
    public void setShader(Shader shader) {
        textPaint.setShader(shader);
    }

    /**
     * The sticker keeps its own copy of the drawable (with the drawable's current opacity), so
     * later changes to the passed one don't reach it.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        Drawable.ConstantState state = drawable == null ? null : drawable.getConstantState();
        background = state == null ? drawable : state.newDrawable().mutate();
        if (background != null && background != drawable) {
            background.setAlpha(drawable.getAlpha());
        }
    }

    public Drawable getBackgroundDrawable() {
        return background;
    }

    /** Background opacity 0..255; no effect without a background. */
    public void setBackgroundAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
    }

    /** Lays the text out again at the largest size (down to a minimum) that fits the box. */
    public void resizeText() {
        int innerWidth = width - 2 * padding;
        int innerHeight = height - 2 * padding;
        float low = minTextSize;
        float high = innerHeight;
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            if (fits(size, innerWidth, innerHeight)) {
                low = size;
            } else {
                high = size;
            }
        }
        textPaint.setTextSize(low);
        layout = makeLayout(innerWidth);
    }

    private boolean fits(float size, int innerWidth, int innerHeight) {
        textPaint.setTextSize(size);
        for (String word : text.split("\\s+")) {
            if (textPaint.measureText(word) > innerWidth) {
                return false;
            }
        }
        return makeLayout(innerWidth).getHeight() <= innerHeight;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(int innerWidth) {
        return new StaticLayout(text, textPaint, innerWidth, alignment, 1f, 0f, false);
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        canvas.concat(matrix);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        canvas.translate(padding, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
