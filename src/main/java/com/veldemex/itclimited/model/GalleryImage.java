/*
 * Holds one image of the "gallery1" album: its name, its URL and the URLs of its detail images,
 * which GalleryDao stores as child rows. It implements Serializable, so it can be passed whole.
 */
package com.veldemex.itclimited.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryImage implements Serializable {

	private String subAlbumName;
	private String imageUrl;

	/**
	 * Must be non-null when insertGalleries stores this image.
	 */
	private ArrayList<String> detailUrls;

	public String getSubAlbumName() {
		return subAlbumName;
	}

	public void setSubAlbumName(String subAlbumName) {
		this.subAlbumName = subAlbumName;
	}

	public void setDetailUrls(ArrayList<String> detailUrls) {
		this.detailUrls = detailUrls;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<String> getDetailUrls() {
		return detailUrls;
	}

}
