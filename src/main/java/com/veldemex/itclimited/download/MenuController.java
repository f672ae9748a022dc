/*
 * Fills the side menu's list and handles taps on it. The constructor reads the menu labels from
 * GalleryDao, builds one MenuLabel per label with a fixed icon, adds them to a MenuAdapter in
 * display order with a My Downloads footer, and installs a click listener. A tap maps the list
 * position to a page through the AppConstants codes, checks the network, closes the menu and
 * starts the chosen screen. startPosition decides whether the current screen finishes after
 * launching another one. The Context must be an Activity for a tap to launch anything.
 */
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

public class MenuController {
	private com.sidemenu.SideMenu host;
	private Context context;
	/**
	 * The position this screen was opened for; it is compared with AppConstants.homePosition after
	 * each launch.
	 */
	private int startPosition;

	public MenuController(Context ctx, com.sidemenu.SideMenu sideMenu, int startPosition) {
		this.context = ctx;
		this.host = sideMenu;
		this.startPosition = startPosition;
		// Because the menu is built in the constructor, the SideMenu's view must already contain
		// R.id.lstMenu.
		this.loadMenu();
	}

	private void loadMenu() {
		final ArrayList<String> menuItems = new ArrayList<String>();

		try {
			GalleryDao dao = new GalleryDao(context);

			Cursor c = dao.getMenuLabels();
			if (c.moveToFirst()) {
				do {
					// Column 1 of each row holds the label; embedded newlines are removed so the
					// label shows on one line.
					String label = c.getString(1);
					menuItems.add(label.replace("\n", ""));
				} while (c.moveToNext());
			}
			c.close();
			dao.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Every item gets id 0, so the ids do not tell the items apart; the list position does.
		MenuLabel glanceItem = new MenuLabel();
		glanceItem.setId(0);

		// Only this read at index 10 is guarded; when it fails, the item gets no menu name but is
		// still added.
		try {
			glanceItem.setMenuName(menuItems.get(10));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		glanceItem.setIconResId(R.drawable.at_glance_icon);

		MenuLabel businessesItem = new MenuLabel();
		businessesItem.setId(0);
		// Indexes 0 to 9 are read without a guard, so fewer than ten labels makes get throw
		// IndexOutOfBoundsException out of the constructor.
		businessesItem.setMenuName(menuItems.get(0));
		businessesItem.setIconResId(R.drawable.business_icon);

		MenuLabel sustainabilityItem = new MenuLabel();
		sustainabilityItem.setId(0);
		sustainabilityItem.setMenuName(menuItems.get(1));
		sustainabilityItem.setIconResId(R.drawable.invester_icon);

		MenuLabel investorRelationsItem = new MenuLabel();
		investorRelationsItem.setId(0);
		investorRelationsItem.setMenuName(menuItems.get(2));
		investorRelationsItem.setIconResId(R.drawable.quater_result_icon);

		MenuLabel pressReleasesItem = new MenuLabel();
		pressReleasesItem.setId(0);
		pressReleasesItem.setMenuName(menuItems.get(3));
		pressReleasesItem.setIconResId(R.drawable.press_releases_icon);

		MenuLabel newsItem = new MenuLabel();
		newsItem.setId(0);
		newsItem.setMenuName(menuItems.get(4));
		newsItem.setIconResId(R.drawable.news_icon);

		MenuLabel financialResultsItem = new MenuLabel();
		financialResultsItem.setId(0);
		financialResultsItem.setMenuName(menuItems.get(5));
		financialResultsItem.setIconResId(R.drawable.gallery_icon);

		MenuLabel corporatePresentationItem = new MenuLabel();
		corporatePresentationItem.setId(0);
		corporatePresentationItem.setMenuName(menuItems.get(6));
		corporatePresentationItem.setIconResId(R.drawable.corporate_presentation_icon);
		
		MenuLabel quickDownloadsItem = new MenuLabel();
		quickDownloadsItem.setId(0);
		quickDownloadsItem.setMenuName(menuItems.get(7));
		quickDownloadsItem.setIconResId(R.drawable.quick_download_icon);
		
		MenuLabel nseItem = new MenuLabel();
		nseItem.setId(0);
		nseItem.setMenuName(menuItems.get(8));
		nseItem.setIconResId(R.drawable.nse_icon);
		
		MenuLabel sustainabilityAppItem = new MenuLabel();
		sustainabilityAppItem.setId(0);
		sustainabilityAppItem.setMenuName(menuItems.get(9));
		sustainabilityAppItem.setIconResId(R.drawable.sustainability_app_icon);






		MenuLabel myDownloadsItem = new MenuLabel();
		myDownloadsItem.setId(0);
		myDownloadsItem.setMenuName(context.getResources().getString(
				R.string.menu_my_downloads_txt));
		myDownloadsItem.setIconResId(R.drawable.mydownload_icon);

		ListView list = (ListView) host.findViewById(R.id.lstMenu);
		final MenuAdapter menuAdapter = new MenuAdapter(context);

		// Passing null removes the separator lines between rows.
		list.setDivider(null);
		// Display order differs from label order: the rows show label 10, then 0, 5, 1, 3, 4, 2,
		// 6, 7, 8, 9; e.g. row 2 shows label 5.
		menuAdapter.addItem(glanceItem);
		menuAdapter.addItem(businessesItem);
		menuAdapter.addItem(financialResultsItem);
		menuAdapter.addItem(sustainabilityItem);
		menuAdapter.addItem(pressReleasesItem);
		menuAdapter.addItem(newsItem);
		menuAdapter.addItem(investorRelationsItem);
		menuAdapter.addItem(corporatePresentationItem);
		menuAdapter.addItem(quickDownloadsItem);
		menuAdapter.addItem(nseItem);	
		menuAdapter.addItem(sustainabilityAppItem);

		// The footer's name comes from a string resource, not from the database.
		menuAdapter.addFooterItem(myDownloadsItem);

		list.setAdapter(menuAdapter);

		// The listener captures context, so taps use the same Activity the controller was built
		// with.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Positions are matched against AppConstants values in this if-else chain, so the
				// first equal constant wins and a position that matches none leaves intent null.
				if (position == AppConstants.homePosition) {

					// The home position needs no network check.
					intent = new Intent(context, HomeActivity.class);

				} else {

					if (position == AppConstants.defaultCode) {
						// Each page branch follows the same rule: online, it prepares
						// WebViewActivity with the page URL in the "LOAD_URL" extra; offline, it
						// shows the network alert and leaves intent null.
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
							// Unlike the other branches, this URL goes to whichever app handles
							// ACTION_VIEW rather than to WebViewActivity.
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

				// The menu closes on every tap, including taps that end in the network alert or
				// launch nothing.
				host.closeMenu();

				// Nothing starts when no branch built an intent, and the current screen then stays
				// open.
				if (intent != null) {
					((Activity) context).startActivityForResult(intent, 0);

					// When this menu was opened from a screen other than the one matching
					// homePosition, that screen reports result code 90 and closes, so only one
					// content screen stays on the back stack.
					if (startPosition != AppConstants.homePosition) {
						((Activity) context).setResult(
								90, new Intent());
						((Activity) context).finish();
					}
				}
			}
		});
	}

}
