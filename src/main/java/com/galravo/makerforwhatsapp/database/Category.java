/*
 * Holds one row of the Category table: a pack's identifier, file name and two file paths, two
 * integer type codes, display names and publisher details. CategoryTable, in the same package,
 * reads and writes the package-private fields directly when binding statements and loading
 * cursors, while other code goes through the accessors. The id has no setter and is filled by the
 * database after an insert.
 */
package com.galravo.makerforwhatsapp.database;

import java.io.Serializable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Category extends BaseModel implements Serializable {

    /**
     * Primary key, 0 until the row is saved; CategoryTable.exists treats any value of 0 or less as
     * not stored.
     */
    int id;


    String identifier;

    String filename;

    String filePath;

    String filePathGB;

    int type;

    /**
     * Stored in column sticker_type, while type goes to column type; both default to 0 when no
     * setter is called.
     */
    int stickerType;

    /**
     * Stored in column cat_name, apart from name, which has its own column.
     */
    String catName;

    String name;

    String publisher;

    /**
     * These underscore field names match their column names exactly, unlike stickerType and
     * catName.
     */
    String license_agreement_website;

    String privacy_policy_website;

    String publisher_email;

    String publisher_website;


    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePathGB(String filePathGB) {
        this.filePathGB = filePathGB;
    }

    public String getFilePathGB() {
        return filePathGB;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getId() {
        return id;
    }

    public void setLicenseAgreementWebsite(String license_agreement_website) {
        this.license_agreement_website = license_agreement_website;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicenseAgreementWebsite() {
        return license_agreement_website;
    }

    public void setPrivacyPolicyWebsite(String privacy_policy_website) {
        this.privacy_policy_website = privacy_policy_website;
    }

    public String getName() {
        return name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPrivacyPolicyWebsite() {
        return privacy_policy_website;
    }

    public void setPublisherEmail(String publisher_email) {
        this.publisher_email = publisher_email;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisherWebsite(String publisher_website) {
        this.publisher_website = publisher_website;
    }

    public String getPublisherEmail() {
        return publisher_email;
    }

    public String getPublisherWebsite() {
        return publisher_website;
    }


}
