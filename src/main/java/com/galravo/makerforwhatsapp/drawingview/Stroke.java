package com.galravo.makerforwhatsapp.drawingview;

import java.util.Arrays;

/**
 * One piece of a touch stroke as the renderers read it: a type and interleaved x,y floats.
 * Type 0 starts a stroke, 2 continues it and 1 ends it. DrawingView fills one per touch event.
 */
public class Stroke {

    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    public static final int TYPE_MOVE = 2;

    /** Interleaved x,y values; only the first getPointCount() entries are valid. */
    public float[] points = new float[16];

    private int count;
    private int type;

    public int getType() {
        return type;
    }

    /** The number of floats in points (twice the number of x,y pairs). */
    public int getPointCount() {
        return count;
    }

    void setType(int type) {
        this.type = type;
    }

    void add(float x, float y) {
        if (count + 2 > points.length) {
            points = Arrays.copyOf(points, points.length * 2);
        }
        points[count++] = x;
        points[count++] = y;
    }

    /** Empties the points and sets the type for the next touch event. */
    void reset(int type) {
        this.type = type;
        count = 0;
    }
}
