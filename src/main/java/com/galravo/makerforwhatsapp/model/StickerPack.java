/*
 * Holds a sticker pack's metadata strings, its StickerItem list and their summed size, and moves
 * them through a Parcel. setStickers and the Parcel constructor are the only places totalSize is
 * set, and setStickers recomputes the sum each time. writeToParcel and the Parcel constructor
 * share one fixed order of fifteen values. animated and packName are not written, so they come
 * back as false and null.
 */
package com.galravo.makerforwhatsapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class StickerPack implements Parcelable, Serializable {
    public boolean animated;

    public String identifier;
    public String name;
    public String publisher;
    public String publisherWebsite;
    public String licenseAgreementWebsite;
    public String trayImageFile;
    public String catImage;
    public String publisherEmail;
    public String privacyPolicyWebsite;
    public String sharingUrl;
    public String description;
    private List<StickerItem> stickers;
    /**
     * Sum of the stickers' size values; it stays in step with the list only through setStickers.
     */
    private long totalSize;
    public String termsOfService;
    /**
     * Set only when reading a parcel; this class has no setter for it.
     */
    private boolean whitelisted;
    public String packName;

    public StickerPack() {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replaces the list and recomputes totalSize from zero: items of size 100 and 250 give 350. A
     * null list throws NullPointerException in the loop, after the field has already been set.
     */
    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
        totalSize = 0L;

        for (StickerItem item : stickers) {
            totalSize += item.size;
        }
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    /**
     * Must read in exactly writeToParcel's order; a field added on one side only shifts every
     * later read.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        publisherWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        trayImageFile = in.readString();
        catImage = in.readString();
        publisherEmail = in.readString();
        privacyPolicyWebsite = in.readString();
        sharingUrl = in.readString();
        description = in.readString();
        // Rebuilds each sticker through StickerItem.CREATOR, matching writeTypedList on the write
        // side.
        stickers = in.createTypedArrayList(StickerItem.CREATOR);
        totalSize = in.readLong();
        termsOfService = in.readString();
        // The flag travels as a byte, and any non-zero value reads as true.
        whitelisted = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(publisherWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(trayImageFile);
        dest.writeString(catImage);
        dest.writeString(publisherEmail);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(sharingUrl);
        dest.writeString(description);
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(termsOfService);
        // Writes the flag as 1 or 0.
        dest.writeByte((byte) (whitelisted ? 1 : 0));
    }
}
