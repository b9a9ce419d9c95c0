/*
 * Application class that initialises Fresco, Hawk, DBFlow and the drawing view setup once at
 * process start, and keeps the editor's text colour and font index in memory only, so they return
 * to white and 0 after a restart.
 */
package com.galravo.makerforwhatsapp;

import android.graphics.Color;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.galravo.makerforwhatsapp.drawingview.DrawingViewSetup;

public class App extends MultiDexApplication {

    /**
     * The editor's text colour and font choice.
     */
    private int textColor = Color.WHITE;
    private int fontIndex = 0;


    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // Must run before any Hawk.put, such as the ones in StickerPackLoader.refreshStickerPacks.
        Hawk.init(this).build();
        FlowManager.init(this);
        DrawingViewSetup.init(this);
    }
}
