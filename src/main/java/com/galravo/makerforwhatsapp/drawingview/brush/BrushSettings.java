/*
 * Keeps the shared brush state for a Brushes set, namely which brush index is selected plus the
 * current color and alpha, and applies each change to the matching Brush. Size and color changes
 * notify every registered Listener in the order added.
 */
package com.galravo.makerforwhatsapp.drawingview.brush;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BrushSettings {

    private Brushes brushes;
    private int selected = 0;
    private int color = Color.BLACK;
    private int alpha = 255;
    private List<Listener> listeners = new ArrayList<>();

    /**
     * Package-private; Brushes creates it, passing itself.
     */
    BrushSettings(Brushes brushes) {
        this.brushes = brushes;
    }

    private void notifyListeners() {
        for (Listener l : listeners) {
            l.onChanged();
        }
    }

    public float getProgress(int i) {
        return brushes.getBrush(i).getProgress();
    }

    public int getSelected() {
        return selected;
    }

    public void setSize(float size) {
        setSizeAt(selected, size);
    }

    /**
     * Rejects values outside 0 to 1 with IllegalArgumentException before touching the brush; an
     * index outside the brush array makes getBrush throw.
     */
    public void setSizeAt(int i, float size) {
        if (size > 1.0f || size < 0.0f) {
            throw new IllegalArgumentException("Size must be between 0 and 1");
        }
        brushes.getBrush(i).setProgress(size);
        notifyListeners();
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public float getSize() {
        return getProgress(selected);
    }

    /**
     * Alpha goes to the selected brush only, and no listener is notified.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        brushes.getBrush(selected).setAlpha(alpha);
    }

    public void setColor(int color) {
        this.color = color;
        brushes.getBrush(selected).setColor(color);
        notifyListeners();
    }

    /**
     * The stored color is pushed onto the newly selected brush, so switching tools keeps the
     * color.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        brushes.getBrush(this.selected).setColor(color);
        notifyListeners();
    }

    public interface Listener {
        void onChanged();
    }
}
