/*
 * Supplies pages for a ViewPager, one page per url in the array. instantiateItem inflates a fresh
 * page, starts the PhotoFetcher loading that url into a zoomable image view sized to the screen,
 * adds the page to the pager and returns the page view itself as the key. isViewFromObject matches
 * on that identity, and destroyItem removes the same view. Pages are never reused, and saveState
 * returns null, so nothing is saved.
 */
package com.veldemex.itclimited.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.photogallery.PhotoFetcher;
import com.veldemex.itclimited.photogallery.TouchImageView;

public class PhotoPagerAdapter extends PagerAdapter {

	String[] urls;
	Activity activity;
	PhotoFetcher photoFetcher;
	
	public PhotoPagerAdapter(Activity activity ,String[] urls) {
		this.urls = urls;
		this.activity = activity;
		photoFetcher = new PhotoFetcher(this.activity);
	}
	
	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int pos) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Screen metrics are read again for each page, so every page gets the display's height and
		// width as they are when that page is made.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page is inflated with attachToRoot set to false, so the explicit addView below is
		// the step that puts the page into the pager.
		View layout = inflater.inflate(R.layout.layout_photo_viewer, parent, false);
		
		TouchImageView imgDisplay = (TouchImageView) layout.findViewById(R.id.imgDisplay);
		ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.pBar);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
		
		String url = urls[pos];
		imgDisplay.setTag(url);
		// Scaled to the screen size, with a transparent placeholder while loading
		photoFetcher.displayImage(url, R.drawable.transparent_img, imgDisplay,progressBar, height, width);
		((ViewPager) parent).addView(layout);

		return layout;
	}

	@Override
	public void destroyItem(View view, int pos, Object object) {
		((ViewPager) view).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
