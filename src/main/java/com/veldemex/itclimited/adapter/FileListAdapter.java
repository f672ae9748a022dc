/*
 * Feeds a list with one row per TitledUrl, showing its title and a file-type icon. getView
 * inflates a row and keeps its two child views in a FileViewHolder set as the row's tag, or reuses
 * that holder from a recycled row, and then binds the item at that position.
 */
package com.veldemex.itclimited.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.model.TitledUrl;

import java.util.ArrayList;

public class FileListAdapter extends ArrayAdapter<TitledUrl>{

	Context context;
	int layoutResId;
	ArrayList<TitledUrl> items;

	public FileListAdapter(Context context,int layoutResId, ArrayList<TitledUrl> items) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View row = convertView;
		FileViewHolder holder = null;
		if(row == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResId, null);
			holder = new FileViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.txtItemName);
			holder.iconView = (ImageView) row.findViewById(R.id.imgIcon);
			row.setTag(holder);
		}else{
			holder = (FileViewHolder) row.getTag();
		}

		TitledUrl item = items.get(pos);
		String name = item.getTitle();
		holder.nameView.setText(name);
		// Only a title ending in exactly ".xls" gets the spreadsheet icon, so "rates.xls" does,
		// while "rates.xlsx", "RATES.XLS" and every other title get the PDF icon. The title must
		// not be null, because endsWith is called on it. Both branches set an icon, so a recycled
		// row never keeps its previous one.
		if(name.endsWith(".xls")){
			holder.iconView.setBackgroundResource(R.drawable.excel_icon);
		}else{
			holder.iconView.setBackgroundResource(R.drawable.pdf_icon);
		}
		return row;
	}

	class FileViewHolder{

		TextView nameView;
		ImageView iconView;

	}

}
