/*
 * Holds one row of the RecentSticker table: an autoincrement id, 0 until saved, and the stickerId
 * it records. RecentStickerTable uses it only through these accessors.
 */
package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class RecentSticker extends BaseModel {
    private int id;
    private int stickerId;

    public RecentSticker() {
    }

    public RecentSticker(int stickerId) {
        this.stickerId = stickerId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getId() {
        return id;
    }

    public int getStickerId() {
        return stickerId;
    }

}
