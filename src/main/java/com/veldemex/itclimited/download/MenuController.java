package com.veldemex.itclimited.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.activity.HomeActivity;
import com.veldemex.itclimited.activity.WebViewActivity;
import com.veldemex.itclimited.adapter.MenuAdapter;
import com.veldemex.itclimited.database.GalleryDao;
import com.veldemex.itclimited.model.MenuLabel;
import com.veldemex.itclimited.network.NetworkUtil;

import java.util.ArrayList;

/**
 * Builds the side menu list from stored labels and routes each row tap to a web page, external
 * viewer or the home screen.
 */
public class MenuController {
	private com.sidemenu.SideMenu host;
	private Context context;
	private int startPosition;

	public MenuController(Context ctx, com.sidemenu.SideMenu slidingMenu, int startPosition) {
		this.context = ctx;
		this.host = slidingMenu;
		this.startPosition = startPosition;
		this.loadMenu(startPosition);
	}

	/**
	 * Labels are read in database order and then picked by fixed index, so the order of rows in
	 * the label table decides which text lands on which icon.
	 */
	private void loadMenu(int _position) {
		final ArrayList<String> menuItems = new ArrayList<String>();

		try {
			GalleryDao mDao = new GalleryDao(context);

			Cursor c = mDao.getMenuLabels();
			// An empty cursor leaves menuItems empty, and then the unguarded get(0) below throws
			// IndexOutOfBoundsException out of the constructor.
			if (c.moveToFirst()) {
				do {
					String label = c.getString(1);
					// The loop runs on the calling thread only, so the lock does not change the
					// result; it only serialises additions on this instance.
					synchronized (this) {
						menuItems.add(label.replace("\n", ""));
					}
				} while (c.moveToNext());
			}
			c.close();
			mDao.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Menu------------------------------------------------------------

		MenuLabel menuInfoGaneDisplay = new MenuLabel();
		menuInfoGaneDisplay.setId(0);

		// Only the label at index 10 is guarded: with exactly 10 labels this row keeps no name
		// while the rest still load.
		try {
			menuInfoGaneDisplay.setMenuName(menuItems.get(10));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		menuInfoGaneDisplay.setIndex(R.drawable.at_glance_icon);

		// Labels 0 to 9 are required; fewer than 10 rows throw here or further down and no menu is
		// built.
		MenuLabel menuInfoAboutITC = new MenuLabel();
		menuInfoAboutITC.setId(0);
		menuInfoAboutITC.setMenuName(menuItems.get(0));
		menuInfoAboutITC.setIndex(R.drawable.business_icon);

		MenuLabel menuInfoProducts = new MenuLabel();
		menuInfoProducts.setId(0);
		menuInfoProducts.setMenuName(menuItems.get(1));
		menuInfoProducts.setIndex(R.drawable.invester_icon);

		MenuLabel menuInfoRecentDownload = new MenuLabel();
		menuInfoRecentDownload.setId(0);
		menuInfoRecentDownload.setMenuName(menuItems.get(2));
		menuInfoRecentDownload.setIndex(R.drawable.quater_result_icon);

		MenuLabel menuInfoGallery = new MenuLabel();
		menuInfoGallery.setId(0);
		menuInfoGallery.setMenuName(menuItems.get(3));
		menuInfoGallery.setIndex(R.drawable.press_releases_icon);

		MenuLabel menuInfoContacts = new MenuLabel();
		menuInfoContacts.setId(0);
		menuInfoContacts.setMenuName(menuItems.get(4));
		menuInfoContacts.setIndex(R.drawable.news_icon);

		MenuLabel menuInfoGeography = new MenuLabel();
		menuInfoGeography.setId(0);
		menuInfoGeography.setMenuName(menuItems.get(5));
		menuInfoGeography.setIndex(R.drawable.gallery_icon);

		MenuLabel menuInfoSustainability = new MenuLabel();
		menuInfoSustainability.setId(0);
		menuInfoSustainability.setMenuName(menuItems.get(6));
		menuInfoSustainability.setIndex(R.drawable.corporate_presentation_icon);
		
		MenuLabel menuInfoWeatherOutlook = new MenuLabel();
		menuInfoWeatherOutlook.setId(0);
		menuInfoWeatherOutlook.setMenuName(menuItems.get(7));
		menuInfoWeatherOutlook.setIndex(R.drawable.quick_download_icon);
		
		MenuLabel nseIcon = new MenuLabel();
		nseIcon.setId(0);
		nseIcon.setMenuName(menuItems.get(8));
		nseIcon.setIndex(R.drawable.nse_icon);
		
		MenuLabel sustanability = new MenuLabel();
		sustanability.setId(0);
		sustanability.setMenuName(menuItems.get(9));
		sustanability.setIndex(R.drawable.sustainability_app_icon);






		// The footer text comes from resources rather than the database, so it shows even when the
		// label table is incomplete.
		MenuLabel menuInfoMyDownloads = new MenuLabel();
		menuInfoMyDownloads.setId(0);
		menuInfoMyDownloads.setMenuName(context.getResources().getString(
				R.string.menu_my_downloads_txt));
		menuInfoMyDownloads.setIndex(R.drawable.mydownload_icon);

		ListView list = (ListView) host.findViewById(R.id.lstMenu);
		final MenuAdapter menudapter = new MenuAdapter(context);

		list.setDivider(null);
		// Rows are added in a different order from the label indexes, e.g. label 5 goes in as the
		// third row and label 1 as the fourth; the position codes in the click handler must match
		// this add order, not the label indexes.
		menudapter.addItem(menuInfoGaneDisplay);
		menudapter.addItem(menuInfoAboutITC);
		menudapter.addItem(menuInfoGeography);
		menudapter.addItem(menuInfoProducts);
		menudapter.addItem(menuInfoGallery);
		menudapter.addItem(menuInfoContacts);
		menudapter.addItem(menuInfoRecentDownload);
		menudapter.addItem(menuInfoSustainability);
		menudapter.addItem(menuInfoWeatherOutlook);
		menudapter.addItem(nseIcon);	
		menudapter.addItem(sustanability);

		// Footer row follows the eleven list rows; its position is whatever the adapter assigns to
		// footers.
		menudapter.addFooterItem(menuInfoMyDownloads);

		list.setAdapter(menudapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = null;
				// Positions are compared with named constants, so changing the add order above
				// silently changes which URL each row opens.
				if (position == AppConstants.maxProgress) {

					intent = new Intent(context, HomeActivity.class);

				} else {

					if (position == AppConstants.defaultCode) {
						// Every online destination checks connectivity first; when offline an
						// alert is shown and intent stays null, so nothing is started.
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL", Urls.glanceUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}
					} else if (position == AppConstants.codeOne) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL", Urls.businessesUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}						
					} else if (position == AppConstants.codeSix) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL",
									Urls.investorRelationsUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}						
					} else if (position == AppConstants.codeFive) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL", Urls.pressReportsUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}
						
					} else if (position == AppConstants.codeTwo) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL",
									Urls.quarterlyResultsUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}
						
					} else if (position == AppConstants.codeFour) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL", Urls.pressReleasesUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}
						
					} else if (position == AppConstants.codeSeven) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL",
									Urls.corporatePresentationUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}						
					} else if (position == AppConstants.codeThree) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL",
									Urls.sustainabilityIndexUrl);
						} else {

							DocumentHelper
									.showAlert(
											context,
											context.getResources()
													.getString(
															R.string.network_error_header_txt),
											context.getResources()
													.getString(
															R.string.network_error_body_txt),
											"Ok");
						}
						
					} else if (position == AppConstants.codeEight) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL",
									Urls.quickDownloadsUrl);
						}else{
							
							DocumentHelper.showAlert(context,
									context.getResources().getString(R.string.network_error_header_txt),
									context.getResources().getString(R.string.network_error_body_txt), 
									"Ok");
						}
						
					} else if(position == AppConstants.codeNine){
						if (NetworkUtil.isNetworkAvailable(context)) {
							// This row opens the URL in an outside app through ACTION_VIEW instead
							// of the in-app WebViewActivity.
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.nseTrackerUrl));		
						}else{
							
							DocumentHelper.showAlert(context,
									context.getResources().getString(R.string.network_error_header_txt),
									context.getResources().getString(R.string.network_error_body_txt), 
									"Ok");
						}						
					}else if (position == AppConstants.codeTen) {
						if (NetworkUtil.isNetworkAvailable(context)) {
							intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("LOAD_URL", Urls.sustainabilityUrl);
						}else{
							
							DocumentHelper.showAlert(context,
									context.getResources().getString(R.string.network_error_header_txt),
									context.getResources().getString(R.string.network_error_body_txt), 
									"Ok");
						}					
					}
				}

				// The menu closes on every tap, including offline taps that start nothing.
				host.closeMenu();

				// Context must be an Activity here; the casts throw ClassCastException otherwise.
				if (intent != null) {
					((Activity) context).startActivityForResult(intent, 0);

					// When this menu was opened from a screen other than the one matching
					// maxProgress, that screen reports result code 90 and closes, so only one
					// content screen stays on the back stack.
					if (startPosition != AppConstants.maxProgress) {
						Intent i = new Intent();
						((Activity) context).setResult(
								90, i);
						((Activity) context).finish();
					}
				}
			}
		});
	}

}
