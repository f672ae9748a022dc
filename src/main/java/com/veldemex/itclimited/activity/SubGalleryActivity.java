/*
 * Shows the images of one album, passed as a serialized list in SUB_GALLERY_DETAILS, in a grid
 * titled with LABLE. A tapped image that has detail URLs opens PhotoGalleryDetailsActivity with
 * those URLs and its sub-album name, once the storage permission is granted. Without that
 * permission the tap only requests it and stops. Back closes the header menu before it leaves the
 * screen, and a child screen's result 90 is passed up and closes this one.
 */
package com.veldemex.itclimited.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.adapter.AlbumListAdapter;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.MenuHelper;
import com.veldemex.itclimited.model.GalleryImage;

import java.util.ArrayList;

public class SubGalleryActivity extends FragmentActivity implements OnItemClickListener {

	private MenuHelper headerBar;
	
	private ArrayList<GalleryImage> subGalleryItems;
	private AlbumListAdapter subGalleryAdapter;
	/**
	 * Never assigned after its initializer, so the details screen always receives false here and
	 * keeps its photo cache.
	 */
	private boolean isConnectionAvailable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sub_gallery);
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setupSubGallery();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 90) {
			setResult(90);
			finish();
		}
	}

	private void setupSubGallery() {
		View headerView = findViewById(R.id.viewHeader);
		headerBar = new MenuHelper(this, headerView,
				AppConstants.codeTwo);
		subGalleryItems = new ArrayList<GalleryImage>();
		Intent i = getIntent();
	    String label = i.getStringExtra("LABLE");
		// The list comes from the launching intent; GalleryActivity puts the album's images there.
		subGalleryItems = (ArrayList<GalleryImage>) i
				.getSerializableExtra("SUB_GALLERY_DETAILS");
		((TextView)findViewById(R.id.txtGalleryName)).setText(label);
		// An empty list gets no adapter or listener, so the grid stays blank and onItemClick
		// cannot fire.
		if (subGalleryItems.size() > 0) {
			subGalleryAdapter = new AlbumListAdapter(SubGalleryActivity.this,
					R.layout.layout_gallery_items, subGalleryItems);
			GridView photolist = (GridView) findViewById(R.id.gridView);
			photolist.setOnItemClickListener(this);
			photolist.setAdapter(subGalleryAdapter);
		}

	}

	@Override
	public void onBackPressed() {
		if (headerBar.isMenuShowing()) {
			headerBar.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Images without detail URLs, whether null or empty, ignore the tap.
		if (subGalleryItems.get(position).getDetailUrls() != null
				&& subGalleryItems.get(position).getDetailUrls().size() > 0) {
			String[] imgUrls = new String[subGalleryItems.get(position)
					.getDetailUrls().size()];
			imgUrls = subGalleryItems.get(position).getDetailUrls()
					.toArray(imgUrls);
			// Prints each URL to standard output.
			for(String url:imgUrls)System.out.println(url);
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The tap ends after asking with request code 130; once access is granted, tapping
				// again opens the pager.
				ActivityCompat.requestPermissions(this,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						130);
				return;
			} else {
				Intent next = new Intent(this, PhotoGalleryDetailsActivity.class);
				next.putExtra("IMG_URL", imgUrls);
				next.putExtra("LABLE", subGalleryItems.get(position).getSubAlbumName());
				next.putExtra("IS_CONNECTION_AVAIL", isConnectionAvailable);
				startActivityForResult(next, 0);
			}
		}
	}
}
