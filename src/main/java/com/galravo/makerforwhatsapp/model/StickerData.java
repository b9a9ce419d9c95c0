package com.galravo.makerforwhatsapp.model;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds one sticker's image, original bitmap, shape type and outline path. The parcel constructor
 * reads only the two bitmaps and the shape type, so outline stays null there.
 */
public class StickerData implements Serializable, Parcelable {
    Bitmap image;
    Bitmap originalBitmap;
    int shapeType;
    Path outline;

    public StickerData(){
    }


    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setOutline(Path outline) {
        this.outline = outline;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Reads image, original bitmap, then shape type. Any writer must use that same order.
     */
    protected StickerData(Parcel in) {
        image = in.readParcelable(Bitmap.class.getClassLoader());
        originalBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        shapeType = in.readInt();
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

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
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

    public int getShapeType() {
        return shapeType;
    }

    public Path getOutline() {
        return outline;
    }
}
