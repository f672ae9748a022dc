/*
 * Fills a caller-supplied list of albums, either from the gallery JSON service or, with no
 * network, from the local gallery database. A successful download replaces the database contents,
 * so the offline path later reads the same albums. Failures are reported as alert dialogs posted
 * through the handler, not thrown. On the offline path the list passed to fetchPhotos is cleared
 * and refilled in place. getPhotos returns whatever list the field holds afterwards.
 */
package com.veldemex.itclimited.photogallery;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.database.GalleryDao;
import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.model.GalleryImage;
import com.veldemex.itclimited.download.DocumentHelper;
import com.veldemex.itclimited.download.Urls;
import com.veldemex.itclimited.network.HttpFetcher;
import com.veldemex.itclimited.network.NetworkUtil;
import com.veldemex.itclimited.parsing.JsonParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class PhotoGalleryLoader {
	private ArrayList<Gallery> photos;
	private Activity activity;
	private Handler handler;
	/**
	 * Becomes true only when a download parses to at least one album. The database path never sets
	 * it, and nothing resets it.
	 */
	private boolean loaded = false;
			
	public PhotoGalleryLoader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	private void storePhotos(String response) {
		JsonParser parser = new JsonParser();
        // The parser receives the current list, and its return value replaces the field.
        photos = parser.parseAlbums(photos, response);
        
        // An empty parse leaves the database untouched, so earlier cached albums survive. Clearing
        // before inserting leaves only the new set stored.
        if (photos.size() > 0) {
        	loaded = true;
        	GalleryDao dao = new GalleryDao(activity);
        	dao.clearGalleries();
        	dao.insertGalleries(photos);
        	dao.close();
		}
	}
	
	private void loadFromDatabase() {
		// Emptied first because the caller's list is refilled in place; photos must already be set
		// by fetchPhotos.
		if (photos.size() > 0) {
			photos.clear();
		}
		try{
			GalleryDao dao = new GalleryDao(activity);
			Cursor cur = dao.getGalleries();
			if(cur.moveToFirst()){
				do {
					Gallery album = new Gallery();
					// Columns are read by position: 0 album ID, 1 name, 2 details, 3 URL, 4
					// gallery ID.
					album.setAlbumId(cur.getInt(0));
					album.setAlbumName(cur.getString(1));
					album.setDetails(cur.getString(2));
					album.setAlbumUrl(cur.getString(3));
					album.setGalleryId(cur.getString(4));
					
					ArrayList<String> subalbums = new ArrayList<String>();
					ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
					Cursor subcur = dao.getSubAlbums(album.getAlbumId());
					if (subcur.moveToFirst()) {
						do {
							// Column 2 of a sub-album row is its image URL, used both as the
							// sub-album entry and as the image URL. Column 3 is its name, and
							// column 0 keys its detail URLs.
							subalbums.add(subcur.getString(2));
							// As in JsonParser.parseAlbums, only "gallery1" has images with detail URLs.
							if (album.getGalleryId().equalsIgnoreCase("gallery1")) {
								GalleryImage image = new GalleryImage();
								image.setImageUrl(subcur.getString(2));
								image.setSubAlbumName(subcur.getString(3));
								ArrayList<String> detailUrls = new ArrayList<String>();
								Cursor urlcur = dao.getSubGalleryDetails(subcur.getInt(0));
								while (urlcur.moveToNext()) {
									detailUrls.add(urlcur.getString(1));
								}
								urlcur.close();
								image.setDetailUrls(detailUrls);
								images.add(image);
							}
						} while (subcur.moveToNext());
					}
					subcur.close();
					
					album.setSubAlbums(subalbums);
					album.setImages(images);
					photos.add(album);
				} while(cur.moveToNext());
		   	}
			cur.close();
			dao.close();
		} catch(Exception ex){
			// Any database error is printed and swallowed, keeping whatever albums were added
			// before it.
			ex.printStackTrace();
		}
	}
	
	public ArrayList<Gallery> getPhotos() {
		return this.photos;
	}
	
	public void fetchPhotos(ArrayList<Gallery> photos) {
		this.photos = photos;
		try {
			if (NetworkUtil.isNetworkAvailable(activity)) {			
				HttpFetcher fetcher = new HttpFetcher();
				fetcher.fetch(Urls.galleryJsonUrl);		
				if (fetcher.hasFailed()) {
					// Alerts are posted to the handler, so the dialog is shown on the handler's
					// thread rather than the one doing the fetch.
					handler.post(new Runnable() { 
						public void run() {
							DocumentHelper.showAlert(
									activity,
									activity.getResources().getString(R.string.network_error_header_txt), 
									activity.getResources().getString(R.string.network_error_body_txt),
									"Ok");
						} 
					});
				} else {
					if (fetcher.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// A 200 response with any other reason phrase stores nothing and shows no
						// alert.
						if (fetcher.getResponseMessage().equals("OK")) {						
							String response = fetcher.getResponseBody();
							storePhotos(response);
							return;
						}
					} else {
						handler.post(new Runnable() { 
							public void run() {
								DocumentHelper.showAlert(
										activity,
										activity.getResources().getString(R.string.server_error_title_txt), 
										activity.getResources().getString(R.string.server_error_body_txt),
										"Ok");
							}
						});
					}
				}
			} else {
				loadFromDatabase();
				// The size check runs inside the posted task, after loadFromDatabase has filled
				// the list, so an empty database still shows the network error.
				handler.post(new Runnable() {
					public void run() {
						if (photos.size() <= 0) {
							DocumentHelper.showAlert(
									activity,
									activity.getResources().getString(R.string.network_error_header_txt), 
									activity.getResources().getString(R.string.network_error_body_txt),
									"Ok");
						}
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isLoaded() {		
		return this.loaded;
	}
}
