/*
 * Holds the metadata of one Drive file, as produced by the Drive helper's tasks and handed to the
 * list and upload callbacks. Its fields are filled through setters; only the id has a getter, and
 * the others are read only by toString and by Gson when DriveApis logs results.
 */
package com.galravo.makerforwhatsapp.drive;

import com.google.api.client.util.DateTime;

public class DriveFile {

    private String fileId;
    private String name;
    private DateTime modifiedTime;
    /**
     * A primitive, so it reads 0 when never set, whereas the object fields stay null.
     */
    private long size;
    private DateTime createdTime;
    /**
     * Boxed, so it can be null when never set, and toString then prints null.
     */
    private Boolean starred;
    private String mimeType;

    public String getFileId() {
        return fileId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setModifiedTime(DateTime modifiedTime) {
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
