/*
 * Lists photo galleries, or jumps straight to one album, depending on the GALLERY_ID extra.
 * setupGallery clears the image cache and starts LoadGalleryTask, which fills galleryItems off the
 * main thread and then either binds them to the grid or opens the matching album and closes.
 * Albums with id "gallery1" open SubGalleryActivity with their images; other albums open
 * PhotoGalleryDetailsActivity with their sub-album URLs, after the storage permission is granted.
 * A direct launch that must ask for that permission records the album in waitingAlbumIndex, and
 * onRequestPermissionsResult opens it and then finishes.
 */
package com.veldemex.itclimited.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.adapter.GalleryListAdapter;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.ImageLoader;
import com.veldemex.itclimited.download.LoadingDialog;
import com.veldemex.itclimited.download.MenuHelper;
import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.model.GalleryImage;
import com.veldemex.itclimited.network.NetworkUtil;
import com.veldemex.itclimited.photogallery.PhotoGalleryLoader;

import java.util.ArrayList;

/**
 * Grid taps arrive in onItemClick, because the activity registers itself as the grid's listener.
 */
public class GalleryActivity extends FragmentActivity implements OnItemClickListener {

	private MenuHelper headerBar;
	private Handler handler;
	/**
	 * Replaced by the loader's list in doInBackground, so it is read only after LoadGalleryTask
	 * has run.
	 */
	private ArrayList<Gallery> galleryItems;
	private GalleryListAdapter galleryAdapter;
	/**
	 * Set from the loader's isLoaded result and passed to the next screen as IS_CONNECTION_AVAIL.
	 */
	private boolean isConnectionAvailable = false;
	/** The album a direct launch opens once the storage permission is answered; -1 for none. */
	private int waitingAlbumIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery);
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setupGallery();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns 90 makes this screen return 90 and finish as well, so the
		// code passes up through every screen that follows the same rule.
		if (resultCode == 90) {
			setResult(90);
			finish();
		}
	}

	private void setupGallery() {
		handler = new Handler();
		View headerView = findViewById(R.id.viewHeader);
		headerBar = new MenuHelper(this, headerView,
				AppConstants.codeTwo);
		galleryItems = new ArrayList<Gallery>();
		String label = getIntent().getStringExtra("GALLERY_ID");
		// An empty id or "HOME" (in any case) means the list itself is shown; any other id opens a
		// single album once loading ends.
		if (label.length() < 1 || label.equalsIgnoreCase("HOME")) {
			((LinearLayout) findViewById(R.id.layoutGallery))
					.setVisibility(View.VISIBLE);
		}
		// Clearing the cache only while online makes images download again, and keeps cached
		// copies when they cannot be replaced.
		if (NetworkUtil.isNetworkAvailable(this)) {
			ImageLoader imgLoader = new ImageLoader(this);
			imgLoader.clearCache();
		}
		new LoadGalleryTask(label).execute("");
	}

	private class LoadGalleryTask extends AsyncTask<String, Void, Void> {

		/**
		 * Stays -1 unless an album id matches galleryId.
		 */
		int selectedIndex = -1;
		String galleryId = "";
		LoadingDialog waitDialog;

		public LoadGalleryTask(String gallery) {
			waitDialog = new LoadingDialog(GalleryActivity.this, "Wait...");
			galleryId = gallery;
		}

		@Override
		protected void onPreExecute() {
			waitDialog.setCancelable(false);
			try {
				// Showing a dialog on a finishing activity can throw, so the call is skipped then,
				// and any exception from show is ignored.
				if (!GalleryActivity.this.isFinishing()) {
					waitDialog.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			PhotoGalleryLoader photoLoader = new PhotoGalleryLoader(
					GalleryActivity.this, handler);
			// Runs on the background thread; the handler was created on the main thread so the
			// loader can post to it.
			photoLoader.fetchPhotos(galleryItems);
			galleryItems = photoLoader.getPhotos();
			isConnectionAvailable = photoLoader.isLoaded();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			boolean openedDirectly = false;
			// Same test as in setupGallery, so the grid is filled only when its layout was made
			// visible.
			if (galleryId.length() < 1 || galleryId.equalsIgnoreCase("HOME")) {
				galleryAdapter = new GalleryListAdapter(GalleryActivity.this,
						R.layout.layout_gallery_items, galleryItems);
				GridView galleryList = (GridView) findViewById(R.id.gridView);
				galleryList.setOnItemClickListener(GalleryActivity.this);
				galleryList.setAdapter(galleryAdapter);
			} else {
				if (galleryItems.size() > 0) {
					// The first case-insensitive id match wins; for example, ids [a, Gallery1] and
					// galleryId "gallery1" give index 1.
					for (int i = 0, len = galleryItems.size(); i < len; i++) {
						if (galleryItems.get(i).getGalleryId()
								.equalsIgnoreCase(galleryId)) {
							selectedIndex = i;
							break;
						}
					}
					// a matching gallery is opened directly and this screen closes
					if (selectedIndex >= 0) {
						openedDirectly = true;
						if(galleryId.equalsIgnoreCase("gallery1")){
							ArrayList<GalleryImage> subGallery = galleryItems.get(
									selectedIndex).getImages();
							Intent next = new Intent(GalleryActivity.this,
									SubGalleryActivity.class);
							next.putExtra("SUB_GALLERY_DETAILS", subGallery);
							next.putExtra("LABLE", galleryItems
									.get(selectedIndex).getAlbumName());
							next.putExtra("IS_CONNECTION_AVAIL",
									isConnectionAvailable);
							startActivityForResult(next, 0);
	
						}else{
						// toArray fills the presized array, so imgUrls holds exactly the sub-album
						// URLs in list order.
						String[] imgUrls = new String[galleryItems.get(selectedIndex)
								.getSubAlbums().size()];
						imgUrls = galleryItems.get(selectedIndex).getSubAlbums()
								.toArray(imgUrls);
						// Prints each URL to standard output.
						for(String url:imgUrls)
							System.out.println(url);
						
							// Without storage permission only the request is made, and the album
							// opens in onRequestPermissionsResult.
							if (ContextCompat.checkSelfPermission(
									GalleryActivity.this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								waitingAlbumIndex = selectedIndex;
								ActivityCompat.requestPermissions(GalleryActivity.this,
										new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
										1000);
							} else {
								Intent next = new Intent(GalleryActivity.this,
										PhotoGalleryDetailsActivity.class);
								next.putExtra("IMG_URL", imgUrls);
								next.putExtra("LABLE", galleryItems
										.get(selectedIndex).getAlbumName());
								next.putExtra("IS_CONNECTION_AVAIL",
										isConnectionAvailable);
								startActivityForResult(next, 0);
							}
						
						}
						// The dialog is dismissed before finish so it is not left attached to a
						// closing window; a screen waiting for the permission finishes later.
						if (!GalleryActivity.this.isFinishing() && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						// A negative index means no permission request is pending, so the screen
						// closes now; otherwise onRequestPermissionsResult closes it.
						if (waitingAlbumIndex < 0) {
							GalleryActivity.this.finish();
						}
					}
				}
			}
			// When a direct jump happened (openedDirectly), the dialog was already handled above.
			if (!GalleryActivity.this.isFinishing() && waitDialog.isShowing()
					&& !openedDirectly) {
				waitDialog.dismiss();
			}
		}
	}

	/**
	 * A direct launch that asked for the storage permission opens its album on a grant, as a tap on
	 * it does, and closes either way.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1000) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The permission is granted by now, so onItemClick goes straight to the details
				// screen; the null views are never read there.
				onItemClick(null, null, waitingAlbumIndex, 0);
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the header menu when it is showing, and only leaves the screen otherwise.
		if (headerBar.isMenuShowing()) {
			headerBar.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap proceeds unless the album has no sub-albums (null or empty) and also no images;
		// for example, zero sub-albums and three images still proceeds.
		if (!((galleryItems.get(position).getSubAlbums() == null || galleryItems
				.get(position).getSubAlbums().size() < 1) && (galleryItems.get(position)
				.getImages().size() < 1))) {
			Intent next;
			if (galleryItems.get(position).getGalleryId()
					.equalsIgnoreCase("gallery1")) {
				ArrayList<GalleryImage> subGallery = galleryItems.get(position)
						.getImages();
				next = new Intent(this, SubGalleryActivity.class);
				next.putExtra("SUB_GALLERY_DETAILS", subGallery);
			} else {
				String[] imgUrls = new String[galleryItems.get(position)
						.getSubAlbums().size()];
				imgUrls = galleryItems.get(position).getSubAlbums()
						.toArray(imgUrls);
				if (ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// The tap stops after asking; this request code gets no follow-up, so the
					// album opens on a later tap once access is granted.
					ActivityCompat.requestPermissions(GalleryActivity.this,
							new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
							100);
					return;
				} else {
					next = new Intent(this, PhotoGalleryDetailsActivity.class);
					next.putExtra("IMG_URL", imgUrls);
				}
			}
			// Both branches that reach here share the album name and connection flag.
			next.putExtra("LABLE", galleryItems.get(position).getAlbumName());
			next.putExtra("IS_CONNECTION_AVAIL", isConnectionAvailable);
			startActivityForResult(next, 0);
		}
	}

}
