/*
 * Holds one sticker's name, emoji list and size, and can be passed between Android components as a
 * Parcelable.
 */
package com.galravo.makerforwhatsapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerItem implements Parcelable{
    public String name;
    public List<String> emojis;
    public long size;

    /**
     * size is not set here and stays 0 until it is assigned.
     */
    public StickerItem(String name, List<String> emojis) {
        this.name = name;this.emojis = emojis;
    }

    /**
     * Reads name, emojis, then size, the order writeToParcel writes; changing one side alone
     * misreads every later value.
     */
    protected StickerItem(Parcel in) {
        name = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
