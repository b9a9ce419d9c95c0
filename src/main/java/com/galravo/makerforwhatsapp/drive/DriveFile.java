package com.galravo.makerforwhatsapp.drive;

import d.b.c.a.e.k_2;

/**
 * Holds one Drive file entry. Only fileId has a getter, and the other fields are seen only through
 * toString.
 */
public class DriveFile {

    private String fileId;
    private String name;
    private k_2 modifiedTime;
    /**
     * Stays 0 when never set, so it reads the same as an empty file.
     */
    private long size;
    private k_2 createdTime;
    /**
     * Boxed, so it is null until set and prints as "null".
     */
    private Boolean starred;
    private String mimeType;

    public String getFileId() {
        return fileId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreatedTime(k_2 createdTime) {
        this.createdTime = createdTime;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setModifiedTime(k_2 modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Logs label this as GoogleDriveFileHolder, not DriveFile.
        return "GoogleDriveFileHolder{" +
                "id='" + fileId + '\'' +
                ", name='" + name + '\'' +
                ", modifiedTime=" + modifiedTime +
                ", size=" + size +
                ", createdTime=" + createdTime +
                ", starred=" + starred +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
