/*
 * Gson model for an imported sticker pack's JSON. Each field is filled from the key in its
 * SerializedName, whatever the Java field is called. Only publisher has a getter, and toString
 * prints every field.
 */
package com.galravo.makerforwhatsapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImportStickerResponse {

	@SerializedName("cat_image")
	private String catImage;

	@SerializedName("licenseAgreementWebsite")
	private String licenseAgreementWebsite;

	@SerializedName("identifier")
	private String identifier;

	@SerializedName("publisherWebsite")
	private String publisherWebsite;

	@SerializedName("totalSize")
	private int totalSize;

	/**
	 * The JSON key "name" fills packName.
	 */
	@SerializedName("name")
	private String packName;

	@SerializedName("publisher")
	private String publisher;

	/**
	 * Entries are untyped, so Gson keeps each JSON object here as a generic map rather than as a
	 * sticker class.
	 */
	@SerializedName("stickers")
	private List<Object> stickers;

	@SerializedName("publisherEmail")
	private String publisherEmail;

	@SerializedName("isWhitelisted")
	private boolean isWhitelisted;

	@SerializedName("trayImageFile")
	private String trayImageFile;

	@SerializedName("privacyPolicyWebsite")
	private String privacyPolicyWebsite;

	public String getPublisher() {
		return publisher;
	}

	@Override
	public String toString() {
		// Labels follow the JSON keys, not the field names, and every value, numbers and booleans
		// included, is wrapped in single quotes.
		return
				"ResponseImportSticker{" +
						"cat_image = '" + catImage + '\'' +
						",licenseAgreementWebsite = '" + licenseAgreementWebsite + '\'' +
						",identifier = '" + identifier + '\'' +
						",publisherWebsite = '" + publisherWebsite + '\'' +
						",totalSize = '" + totalSize + '\'' +
						",name = '" + packName + '\'' +
						",publisher = '" + publisher + '\'' +
						",stickers = '" + stickers + '\'' +
						",publisherEmail = '" + publisherEmail + '\'' +
						",isWhitelisted = '" + isWhitelisted + '\'' +
						",trayImageFile = '" + trayImageFile + '\'' +
						",privacyPolicyWebsite = '" + privacyPolicyWebsite + '\'' +
						"}";
	}
}
