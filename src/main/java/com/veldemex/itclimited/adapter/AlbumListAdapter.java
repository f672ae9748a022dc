/*
 * Feeds a list with one row per GalleryImage, showing its sub-album name and a thumbnail with a
 * progress bar. getView either inflates a new row and stores its child views in an AlbumViewHolder
 * set as the row's tag, or takes that holder back from a recycled row, and then binds the item at
 * that position. The thumbnail url, image view and progress bar go to one ImageLoader that the
 * constructor creates and that serves every row.
 */
package com.veldemex.itclimited.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.model.GalleryImage;
import com.veldemex.itclimited.download.ImageLoader;

import java.util.ArrayList;

public class AlbumListAdapter extends ArrayAdapter<GalleryImage>{

	Context context;
	int layoutResId;
	ArrayList<GalleryImage> items;
	ImageLoader imageLoader;
	
	public AlbumListAdapter(Context context,int layoutResId, ArrayList<GalleryImage> items) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View row = convertView;
		AlbumViewHolder holder = null;
		if(row == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResId, null);
			holder = new AlbumViewHolder();
			holder.thumbnail   = (ImageView) row.findViewById(R.id.img);
			holder.titleView = (TextView) row.findViewById(R.id.txtGalleryName);
			holder.subtitleView = (TextView) row.findViewById(R.id.txtGalleryDetails);
			holder.progressBar = (ProgressBar) row.findViewById(R.id.galleryProgress);
			holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
			row.setTag(holder);
		}else{
			holder = (AlbumViewHolder) row.getTag();
		}

		GalleryImage gallery = items.get(pos);
		holder.titleView.setText(gallery.getSubAlbumName());
		// Cleared on every bind so that a recycled row never keeps detail text from another item.
		holder.subtitleView.setText("");
		String url = gallery.getImageUrl();
		// The url tag is set before displayImage runs, so it names this position's image from the
		// start of the load.
		holder.thumbnail.setTag(url);
		imageLoader.displayImage(url, holder.thumbnail, holder.progressBar);
		return row;
	}

	class AlbumViewHolder{

		ImageView thumbnail;
		TextView titleView;
		TextView subtitleView;
		ProgressBar progressBar;
		
	 }

}
