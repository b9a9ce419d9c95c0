package com.galravo.makerforwhatsapp.model;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds one sticker's image, tray image, index and outline path. The parcel constructor reads only
 * the two bitmaps and the index, so outline stays null there.
 */
public class StickerData implements Serializable, Parcelable {
    Bitmap image;
    Bitmap trayImage;
    int index;
    Path outline;

    public StickerData(){
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setTrayImage(Bitmap trayImage) {
        this.trayImage = trayImage;
    }

    public void setOutline(Path outline) {
        this.outline = outline;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Reads image, tray image, then index. Any writer must use that same order.
     */
    protected StickerData(Parcel in) {
        image = in.readParcelable(Bitmap.class.getClassLoader());
        trayImage = in.readParcelable(Bitmap.class.getClassLoader());
        index = in.readInt();
    }

    public static final Creator<StickerData> CREATOR = new Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel in) {
            return new StickerData(in);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };

    public Bitmap getTrayImage() {
        return trayImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public Bitmap getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    public Path getOutline() {
        return outline;
    }
}
