package com.galravo.makerforwhatsapp.drawingview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store for the drawing tools, kept in its own SharedPreferences file.
 * App.onCreate calls init before any DrawingView is built; a missing key reads as 0.
 */
public class DrawingViewSetup {

    private static final String PREFS_NAME = "drawing_view_setup";

    private static DrawingViewSetup instance;

    private final SharedPreferences prefs;

    private DrawingViewSetup(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new DrawingViewSetup(context);
    }

    public static DrawingViewSetup getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DrawingViewSetup.init(Context) has not been called");
        }
        return instance;
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
}
