/*
 * Backs a menu list with two row kinds: plain entries that show a MenuLabel's name and icon, and
 * footer entries that show a saved-file count and links. Callers append rows through addItem or
 * addFooterItem. The latter records the new row's index, so getItemViewType reports 1 for that
 * row, and getView picks the layout, the holder fields and the binding from the type. Footer rows
 * wire their button and text links to open the downloads screen, to open the web view with the
 * terms or privacy url, or to view the Twitter url.
 */
package com.veldemex.itclimited.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.activity.MyDownloadActivity;
import com.veldemex.itclimited.activity.WebViewActivity;
import com.veldemex.itclimited.model.MenuLabel;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

@SuppressLint("InflateParams") 
public class MenuAdapter extends BaseAdapter 
{
	private ArrayList<MenuLabel> items = new ArrayList<MenuLabel>();

	// Positions of the rows shown with the downloads footer layout
	private TreeSet<Integer> footerPositions = new TreeSet<Integer>();

	private Context context;

	private LayoutInflater inflater;

	public MenuAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MenuLabel itemAt(int pos) {
		return items.get(pos);
	}

	public void addItem(final MenuLabel item) {
		items.add(item);
	}

	public void addFooterItem(final MenuLabel item) {
		items.add(item);
		// The recorded index stays correct because rows are only ever appended. For example,
		// adding a footer as the third row stores 2.
		footerPositions.add(items.size()-1);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the list hands back as convertView only a row of the same type. The
		// holder read from a recycled row therefore always has the fields that its type filled in.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return footerPositions.contains(position) ? 1 : 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		int type = getItemViewType(position);
		View v = convertView;
		MenuViewHolder holder = null;
		if (v == null)
		{
			// A type 0 holder fills only nameView and iconView, and a type 1 holder fills only
			// countView. The binding below reads only the fields that its type filled.
			holder = new MenuViewHolder();
			switch(type)
			{
			case 0:
				v = inflater.inflate(R.layout.layout_menu_items, null);
				holder.nameView = (TextView)v.findViewById(R.id.txtItemName);
				holder.iconView = (ImageView)v.findViewById(R.id.imgIcon);
				break;
				
			case 1:
				v = inflater.inflate(R.layout.layout_mydownload, null);
				holder.countView = (TextView)v.findViewById(R.id.txtSavedFileCount);
				Button btnMyDownload = (Button)v.findViewById(R.id.btnMyDownload);
				btnMyDownload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click handlers are attached once, when the footer row is inflated.
						// Each handler casts context to Activity, so the adapter must be built
						// with an Activity or a click throws ClassCastException.
						Intent intent = new Intent(context,MyDownloadActivity.class);
						((Activity)context).startActivityForResult(intent, 0);
					}
				});
				TextView txtTerms= (TextView)v.findViewById(R.id.txtTerms);
				txtTerms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,WebViewActivity.class);
						intent.putExtra("LOAD_URL", Urls.termsUrl);
						((Activity)context).startActivityForResult(intent, 0);
					}
				});
				TextView txtPrivacyPolicy= (TextView)v.findViewById(R.id.txtPrivacyPolicy);
				txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,WebViewActivity.class);
						intent.putExtra("LOAD_URL", Urls.privacyUrl);
						((Activity)context).startActivityForResult(intent, 0);
					}
				});
				TextView txtTwitterLink= (TextView)v.findViewById(R.id.txtTwitterLink);
				txtTwitterLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.twitterUrl));
						((Activity)context).startActivity(intent);
					}
				});
				
				break;	
			}
			v.setTag(holder);
		} else
		{
			holder = (MenuViewHolder)v.getTag();
		}

		MenuLabel item = items.get(position);
		if(type==0){
			holder.nameView.setText(item.getMenuName());
			// The item's icon id is used directly as a drawable resource id, so it must be a valid
			// resource.
			holder.iconView.setBackgroundResource(item.getIconResId());
		}else if(type==1){
			// The count is recomputed on every bind from the entries directly inside the documents
			// folder, subfolders included. A missing folder, a null result from listFiles or any
			// exception leaves the count at 0.
			int count = 0;
			try {
				String destination = AppConstants.documentsDir;
				File destinationDir = new File(destination);
				if(destinationDir.exists()){
					count = destinationDir.listFiles().length;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.countView.setText(count+"");
		}

		return v;
	}

	
	class MenuViewHolder{
		TextView nameView;
		TextView countView;
		ImageView iconView;
	}
}
