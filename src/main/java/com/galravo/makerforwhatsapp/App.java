package com.galravo.makerforwhatsapp;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.galravo.makerforwhatsapp.drawingview.DrawingViewSetup;

public class App extends MultiDexApplication {

    /**
     * Starts at -1, which no list index can hold, until a setter stores one.
     */
    private int selectedIndex = -1;
    private int pendingCount = 0;


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        Hawk.init(this).build();
        // DBFlow must be set up here, before any query such as those in StickerPackLoader runs.
        FlowManager.init(this);
        DrawingViewSetup.init(this);
    }
}
