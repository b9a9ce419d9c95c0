package com.galravo.makerforwhatsapp;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.galravo.makerforwhatsapp.drawingview.DrawingViewSetup;

public class App extends b.o.b_2 {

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
        d.a.e.a.a.c_2.a(this);
        // DBFlow must be set up here, before any query such as those in StickerPackLoader runs.
        FlowManager.a(this);
        DrawingViewSetup.init(this);
    }
}
