/*
 * Stores and reads gallery albums and menu labels in the database that DatabaseHelper prepares.
 * The constructor copies the bundled database if needed and opens it. The four get methods return
 * null when no handle was obtained, while the insert, clear and table-creation methods use the
 * handle without that check. insertGalleries writes each album to tbl_gallery and then its
 * children to tbl_gallery_details, and for "gallery1" also to tbl_sub_gallery_details; each child
 * row is linked through the row id its parent's insert returned.
 */
package com.veldemex.itclimited.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.model.GalleryImage;
import com.veldemex.itclimited.model.MenuLabel;

import java.util.ArrayList;

public class GalleryDao {

	private static String GALLERY_TABLE = "tbl_gallery";
	private static String GALLERY_DETAILS_TABLE = "tbl_gallery_details";
	private static String SUB_GALLERY_TABLE = "tbl_sub_gallery_details";
	private static String MENU_LABEL_TABLE = "tbl_menulabel";

	DatabaseHelper helper;

	Context context;

	private SQLiteDatabase database;

	/**
	 * helper.openDatabase keeps a separate read-write handle inside the helper, while this class
	 * works with the handle from getWritableDatabase. An SQLException reaches the caller. Any
	 * other exception is printed and leaves database null, so every get method then returns null.
	 */
	public GalleryDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		helper.createDatabase();
		try {
			helper.openDatabase();
			database = helper.getWritableDatabase();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the distinct tbl_gallery_details rows of one album, ordered by _id. The id is
	 * written into the where clause, so galleryId 3 gives album_id=3.
	 */
	public Cursor getSubAlbums(int galleryId) {
		String[] columns = new String[] { "_id", "album_id", "image_url",
				"sub_album_name" };
		String conditions = "album_id=" + galleryId;
		if (database == null) {
			return null;
		}
		return database.query(true, GALLERY_DETAILS_TABLE, columns, conditions,
				null, null, null, "_id", null);
	}

	/**
	 * Returns the detail URL rows of one tbl_gallery_details row, or null when the database could
	 * not be opened.
	 */
	public Cursor getSubGalleryDetails(int galleryDetailsId) {
		String[] columns = new String[] { "_id", "image_url" };
		if (database == null) {
			return null;
		}
		// The id is bound as a selection argument, so 7 is passed as the string "7".
		return database.query(true, SUB_GALLERY_TABLE, columns,
				"gallery_details_id=?",
				new String[] { String.valueOf(galleryDetailsId) }, null, null,
				"_id", null);
	}

	/**
	 * Closes the helper, which closes both its read-write handle and its own.
	 */
	public void close() {
		helper.close();
	}

	/**
	 * Inserts one tbl_menulabel row per label, in list order, with its name and position. An empty
	 * list writes nothing, and insert's result is not checked.
	 */
	public void insertMenuLabels(ArrayList<MenuLabel> menuLabels) {
		int size = menuLabels.size();
		for (int i = 0; i < size; i++) {
			MenuLabel menuLabel = menuLabels.get(i);

			ContentValues values = new ContentValues();

			values.put("MenuName", menuLabel.getMenuName());
			values.put("Position", menuLabel.getPosition());

			database.insert(MENU_LABEL_TABLE, null, values);
		}
	}

	/**
	 * Runs the CREATE TABLE through rawQuery and returns that cursor. An existing table is kept
	 * unchanged.
	 */
	public Cursor createMenuLabelTable() {
		String sql = "CREATE TABLE if not exists " + MENU_LABEL_TABLE
				+ " (id INTEGER PRIMARY KEY, MenuName TEXT, Position NUMERIC)";
		return database.rawQuery(sql, null);
	}

	public void insertGalleries(ArrayList<Gallery> galleries) {
		int size = galleries.size();
		for (int i = 0; i < size; i++) {
			Gallery gallery = galleries.get(i);

			ContentValues values = new ContentValues();

			values.put("album_name", gallery.getAlbumName());
			values.put("details", gallery.getDetails());
			values.put("album_url", gallery.getAlbumUrl());
			String galleryId = gallery.getGalleryId();
			values.put("gallery_id", galleryId);

			// insert returns the new row id, or -1 on failure. Only a stored album gets child
			// rows, and they carry this id as album_id.
			long albumId = database.insert(GALLERY_TABLE, null, values);
			if (albumId != -1) {
				// "gallery1", in any letter case, takes the image branch. galleryId must be
				// non-null here.
				if (galleryId.equalsIgnoreCase("gallery1")) {
					ArrayList<GalleryImage> images = gallery.getImages();
					if (images != null) {
						int len = images.size();
						for (int j = 0; j < len; j++) {
							ContentValues detailvalues = new ContentValues();
							detailvalues.put("album_id", albumId);
							detailvalues.put("image_url",
									images.get(j).getImageUrl());
							detailvalues.put("sub_album_name",
									images.get(j).getSubAlbumName());

							// The detail row's id links each of the image's detail URLs, which
							// also carry the album id.
							long detailsAlbumId = database.insert(
									GALLERY_DETAILS_TABLE, null, detailvalues);
							if (galleryId.equalsIgnoreCase("gallery1")
									&& detailsAlbumId != -1) {
								ArrayList<String> detailUrls = images.get(j)
										.getDetailUrls();
								// getDetailUrls is read without a null check, so every image of
								// such a gallery needs a list, even an empty one.
								int urlSize = detailUrls.size();
								for (int k = 0; k < urlSize; k++) {
									ContentValues subGalleryvalues = new ContentValues();
									subGalleryvalues.put("gallery_id", albumId);
									subGalleryvalues
											.put("image_url",
													detailUrls
															.get(k));
									subGalleryvalues.put("gallery_details_id",
											detailsAlbumId);
									database.insert(SUB_GALLERY_TABLE, null,
											subGalleryvalues);
								}
							}
						}
					}
				} else {
					// Other galleries store each sub-album string as both image_url and
					// sub_album_name and get no detail URL rows.
					ArrayList<String> subAlbumList = gallery.getSubAlbums();
					if (subAlbumList != null) {
						int len = subAlbumList.size();
						for (int j = 0; j < len; j++) {
							ContentValues detailvalues = new ContentValues();
							detailvalues.put("album_id", albumId);
							detailvalues.put("image_url", subAlbumList.get(j));
							detailvalues.put("sub_album_name",
									subAlbumList.get(j));

							database.insert(GALLERY_DETAILS_TABLE, null,
									detailvalues);
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes every row of the three gallery tables, parents first. Any exception, including one
	 * from a null handle, is printed and skips the remaining deletes.
	 */
	public void clearGalleries() {
		try {
			database.delete(GALLERY_TABLE, null, null);
			database.delete(GALLERY_DETAILS_TABLE, null, null);
			database.delete(SUB_GALLERY_TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every label row; an exception is printed rather than passed on.
	 */
	public void clearMenuLabels() {
		try {
			database.delete(MENU_LABEL_TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns distinct labels sorted by Position, so positions 3, 1, 2 come back as 1, 2, 3.
	 */
	public Cursor getMenuLabels() {
		String[] columns = new String[] { "id", "MenuName", "Position" };
		if (database == null) {
			return null;
		}
		return database.query(true, MENU_LABEL_TABLE, columns, null, null,
				null, null, "Position", null);
	}

	/**
	 * Returns distinct album rows in _id order, which follows insertion.
	 */
	public Cursor getGalleries() {
		String[] columns = new String[] { "_id", "album_name", "details",
				"album_url", "gallery_id" };
		if (database == null) {
			return null;
		}
		return database.query(true, GALLERY_TABLE, columns, null, null, null,
				null, "_id", null);
	}
}
