/*
 * Holds one album's name, URL, details and gallery id, plus its children, which
 * GalleryDao.insertGalleries writes out. For "gallery1" that method uses the images list; for
 * other ids it uses the subAlbums list of strings. albumId is not read by insertGalleries.
 */
package com.veldemex.itclimited.model;

import java.util.ArrayList;

public class Gallery {

	private int albumId;
	private String albumName;
	private String albumUrl;
	private String details;
	private String galleryId;

	/**
	 * Either list may be null; insertGalleries skips a null list. Setters keep the passed list
	 * itself, not a copy.
	 */
	private ArrayList<String> subAlbums;
	private ArrayList<GalleryImage> images;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setSubAlbums(ArrayList<String> subAlbums) {
		this.subAlbums = subAlbums;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public void setImages(ArrayList<GalleryImage> images) {
		this.images = images;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public ArrayList<String> getSubAlbums() {
		return subAlbums;
	}

	public ArrayList<GalleryImage> getImages() {
		return images;
	}

	public String getGalleryId() {
		return galleryId;
	}

}
