/*
 * Pages through the image URLs passed in IMG_URL in a ViewPager, with the album label, an
 * "n/total" counter and previous and next buttons. setupViews reads the extras, may clear the
 * photo cache, and ties the counter to page changes through currentIndex. The current page index
 * is saved in the instance state. A child screen's result 90 is passed up and closes this one.
 */
package com.veldemex.itclimited.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.adapter.PhotoPagerAdapter;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.MenuHelper;
import com.veldemex.itclimited.network.NetworkUtil;
import com.veldemex.itclimited.photogallery.PhotoFetcher;

public class PhotoGalleryDetailsActivity extends Activity implements
		OnClickListener {

	private ViewPager pager;

	/**
	 * Zero-based index of the shown page; the counter displays it plus one.
	 */
	private int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_gallery_details);
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setupViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CURRENT_INDEX", currentIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so setupViews has already run when the saved index is
		// read back.
		currentIndex = savedInstanceState.getInt("CURRENT_INDEX");
	}

	private void setupViews() {
		View headerView = findViewById(R.id.viewHeader);
		new MenuHelper(this, headerView,
				AppConstants.codeTwelve);
		((Button) findViewById(R.id.btnPrev)).setOnClickListener(this);
		((Button) findViewById(R.id.btnNext)).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		Intent i = getIntent();

		final String[] imgUrls = i.getStringArrayExtra("IMG_URL");
		final String label = i.getStringExtra("LABLE");
		boolean isConnAvail = i.getBooleanExtra("IS_CONNECTION_AVAIL", false);
		// The cache is cleared only when the previous screen loaded its data and the network is
		// still up, so the photos are downloaded again.
		if (isConnAvail && NetworkUtil.isNetworkAvailable(this)) {
			PhotoFetcher fetcher = new PhotoFetcher(this);
			fetcher.clearCache();
		}
		((TextView) findViewById(R.id.txtLable)).setText(label);
		final TextView itemCount = (TextView) findViewById(R.id.txtItemCount);
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, imgUrls);
		// Leaves 5 pixels between neighbouring pages.
		pager.setPageMargin(5);
		// For example, index 0 with 5 URLs shows "1/5".
		itemCount.setText((currentIndex + 1) + "/" + imgUrls.length);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reads the item from the pager rather than using position; after a selection both
				// name the same page.
				currentIndex = pager.getCurrentItem();
				itemCount.setText((currentIndex + 1) + "/" + imgUrls.length);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnPrev:
			// ViewPager clamps out-of-range items, so Prev on the first page and Next on the last
			// leave the page unchanged.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			break;
		case R.id.btnNext:
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 90) {
			setResult(90);
			finish();
		}
	}
}
