/*
 * Lists the files in the app's documents folder, newest-listed first, and opens a tapped one with
 * DocumentHelper. loadDownloads builds the header menu and, when external storage is mounted,
 * turns each file into a TitledUrl holding its name and absolute path. When storage is missing, a
 * toast is shown and no list or listener is set up. A child screen's result 90 is passed up and
 * closes this one.
 */
package com.veldemex.itclimited.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.adapter.FileListAdapter;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.DocumentHelper;
import com.veldemex.itclimited.download.MenuHelper;
import com.veldemex.itclimited.model.TitledUrl;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadActivity extends Activity implements OnItemClickListener{
	
	private MenuHelper headerBar;
	/**
	 * Stays null when storage is not mounted; that is harmless because onItemClick is then never
	 * registered.
	 */
	private ArrayList<TitledUrl> downloads;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydownload);
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		loadDownloads();
	}

	private void loadDownloads() {
		View headerView = findViewById(R.id.viewHeader);
		headerBar = new MenuHelper(this, headerView, AppConstants.codeEleven);
		boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if(!isSDPresent){
			Toast.makeText(this, "SD card is not available in your device.", Toast.LENGTH_SHORT).show();
		}else{
			downloads = new ArrayList<TitledUrl>();
			String filesDir = AppConstants.documentsDir;
			File file = new File(filesDir);
			if(file.exists()){
				// listFiles returns null if the path is not a readable directory; that lists
				// nothing.
				File [] f = file.listFiles();
				// Walks backwards, so the list shows files in reverse of listFiles' order; for
				// example, [a, b, c] is shown as c, b, a.
				for(int i=(f == null ? 0 : f.length) - 1;i>=0;i--){
					TitledUrl url = new TitledUrl();
					url.setTitle(f[i].getName());
					url.setUrl(f[i].getAbsolutePath());
					downloads.add(url);
				}
			}
			ListView fileList = (ListView) findViewById(R.id.lstFilels);
			fileList.setAdapter(new FileListAdapter(this, R.layout.layout_mydownloads_items, downloads));
			fileList.setOnItemClickListener(this);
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
		// The position indexes downloads directly, because the adapter was built on the same list.
		new DocumentHelper(this).openDocument(downloads.get(position).getUrl());
	}

}
