/*
 * Feeds a list with one row per Gallery, showing the album name, its details text and a thumbnail
 * with a progress bar. getView inflates a row and keeps its child views in a GalleryViewHolder set
 * as the row's tag, or takes that holder back from a recycled row, and then binds the item at that
 * position. The album url, image view and progress bar go to one ImageLoader that the constructor
 * creates and that all rows share.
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
import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.download.ImageLoader;

import java.util.ArrayList;

public class GalleryListAdapter extends ArrayAdapter<Gallery>{

	Context context;
	int layoutResId;
	ArrayList<Gallery> items;
	ImageLoader imageLoader;
	
	public GalleryListAdapter(Context context,int layoutResId, ArrayList<Gallery> items) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View row = convertView;
		GalleryViewHolder holder = null;
		if(row == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResId, null);
			holder = new GalleryViewHolder();
			holder.thumbnail   = (ImageView) row.findViewById(R.id.img);
			holder.nameView = (TextView) row.findViewById(R.id.txtGalleryName);
			holder.detailsView = (TextView) row.findViewById(R.id.txtGalleryDetails);
			holder.progressBar = (ProgressBar) row.findViewById(R.id.galleryProgress);
			// The blue tint is applied once per inflated row. Recycled rows keep it, so the
			// binding step need not apply it again.
			holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
			row.setTag(holder);
		}else{
			holder = (GalleryViewHolder) row.getTag();
		}

		Gallery gallery = items.get(pos);
		// Name and details are both set on every bind, which overwrites whatever a recycled row
		// showed before.
		holder.nameView.setText(gallery.getAlbumName());
		holder.detailsView.setText(gallery.getDetails());
		String url = gallery.getAlbumUrl();
		// Tag the view with its url so the loader can tell whether the row was recycled
		holder.thumbnail.setTag(url);
		imageLoader.displayImage(url, holder.thumbnail, holder.progressBar);
		return row;
	}

	class GalleryViewHolder{

		ImageView thumbnail;
		TextView nameView;
		TextView detailsView;
		ProgressBar progressBar;
		
	 }

}
