/*
 * Turns server JSON into app values with org.json: a required version number, gallery albums and
 * menu labels. Each method catches parse errors and prints them instead of throwing, keeping
 * whatever it built before the error.
 */
package com.veldemex.itclimited.parsing;

import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.model.GalleryImage;
import com.veldemex.itclimited.model.MenuLabel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{
	/**
	 * Expects {"androidPhone":{"version":N}}; returns 0 if the text isn't JSON or the key is
	 * missing or not an int.
	 */
	public int parseVersion(String json)
	{

		int version = 0;
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			JSONObject androidObject = jsonObject.getJSONObject("androidPhone");
			version = androidObject.getInt("version");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return version;
	}
	
	/**
	 * Clears the given list only after the top-level array parses, then appends one Gallery per
	 * element and returns that same list; if an element fails, earlier galleries stay and later
	 * ones are skipped.
	 */
	public ArrayList<Gallery> parseAlbums(ArrayList<Gallery> galleries, String json)
	{

		try
		{

			JSONArray jsonArray = new JSONArray(json);

			int count = jsonArray.length();

			if(galleries.size()>0)
			{
				galleries.clear();
			}
			for (int n = 0; n < count; n++)
			{
				Gallery gallery = new Gallery();
				JSONObject jsonObject = jsonArray.getJSONObject(n);

				gallery.setAlbumName(jsonObject.getString("albumName"));
				gallery.setDetails(jsonObject.getString("details"));
				gallery.setAlbumUrl(jsonObject.getString("albumUrl"));
				gallery.setGalleryId(jsonObject.getString("albumId"));

				JSONArray photoJsonArray = jsonObject.getJSONArray("photoAlbum");

				int subAlbumLength = photoJsonArray.length();
				ArrayList<String> subAlbums = new ArrayList<String>();
				ArrayList<GalleryImage> galleryImages = new ArrayList<GalleryImage>();
				// An album whose id is "gallery1", ignoring case, nests sub-album objects that
				// each hold their own photoAlbum array. Any other album holds plain strings.
				// Either way both lists are set, one of them empty.
				if (jsonObject.getString("albumId").equalsIgnoreCase("gallery1"))
				{
					for (int m = 0; m < subAlbumLength; m++)
					{
						JSONObject subAlbumObject = photoJsonArray.getJSONObject(m);
						GalleryImage image = new GalleryImage();
						image.setSubAlbumName(subAlbumObject.getString("albumName"));
						image.setImageUrl(subAlbumObject.getString("albumUrl"));
						JSONArray imgArray = subAlbumObject.getJSONArray("photoAlbum");
						int imgArrayLength = imgArray.length();
						ArrayList<String> details = new ArrayList<String>();
						for (int c = 0; c < imgArrayLength; c++)
						{
							// toString is applied to each element, so string entries come through
							// unchanged.
							details.add(imgArray.get(c).toString());
						}
						image.setDetailUrls(details);
						galleryImages.add(image);
					}
				}
				else
				{
					for (int m = 0; m < subAlbumLength; m++)
					{
						subAlbums.add(photoJsonArray.getString(m));
					}
				}
				gallery.setSubAlbums(subAlbums);
				gallery.setImages(galleryImages);
				galleries.add(gallery);

			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return galleries;
	}
	
	/**
	 * Expects {"Menu_Label":[{"LabelName":...,"Position":...}]} and appends without clearing; a
	 * bad element stops the loop but keeps the labels already added.
	 */
	public void parseMenu(ArrayList<MenuLabel> labels, String json)
	{
		try
		{
			JSONObject jsonObject=new JSONObject(json);
			JSONArray jsonArray=jsonObject.getJSONArray("Menu_Label");
			int count=jsonArray.length();
			for(int n=0; n<count; n++)
			{
				MenuLabel menuLabel=new MenuLabel();
				JSONObject childObject=jsonArray.getJSONObject(n);
				menuLabel.setMenuName(childObject.getString("LabelName"));
				menuLabel.setPosition(childObject.getInt("Position"));
				labels.add(menuLabel);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
