/*
 * Holds one picker entry: a decoded bitmap and an int index, which the recent-sticker page sets to
 * the sticker's id.
 */
package com.galravo.makerforwhatsapp.gallery;

import android.graphics.Bitmap;

public class StickerImage {
    Bitmap bitmap;
    int index;

    public StickerImage() {
    }


    public StickerImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return this.index;
    }
}
