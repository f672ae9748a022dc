/*
 * Builds the home screen: a header menu, buttons labelled from the database, a banner web page and
 * a warning when offline. setupViews wires every button to onClick and starts the banner load,
 * whose PageLoadClient hides the progress bar when the page finishes. populateButtons then
 * overwrites the button captions with stored menu labels. onClick checks the network for each
 * button and opens its URL in WebViewActivity, except the market button, which hands its URL to
 * another app; without a network it shows an alert instead. onStart and onStop report the screen
 * to EasyTracker in matching pairs.
 */
package com.veldemex.itclimited.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.database.GalleryDao;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.DocumentHelper;
import com.veldemex.itclimited.download.MenuHelper;
import com.veldemex.itclimited.download.Urls;
import com.veldemex.itclimited.network.NetworkUtil;

import java.util.ArrayList;

public class HomeActivity extends FragmentActivity implements OnClickListener {

	private MenuHelper headerBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setupViews();
		populateButtons();
		// The offline warning comes after the views are set up, so the screen is in place behind
		// the alert.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DocumentHelper.showAlert(
					HomeActivity.this,
					getResources().getString(R.string.warning_txt),
					getResources().getString(R.string.warning_body_txt), "Ok");
		}
	}

	/**
	 * Copies stored menu labels onto the buttons by position. Label 9 is never used, and the last
	 * button takes label 10, so a full set needs at least 11 rows. With fewer rows, the first
	 * missing index throws; the catch logs it, and buttons before that index keep their new text.
	 * For example, 5 rows relabel the first five buttons and leave the rest as the layout set
	 * them.
	 */
	private void populateButtons() {
		try {
			GalleryDao dao = new GalleryDao(this);
			Cursor cursor = dao.getMenuLabels();
			ArrayList<String> allLabels = new ArrayList<String>();
			// An empty cursor leaves allLabels empty, and every button keeps its layout caption.
			if (cursor.moveToFirst()) {
				do {
					// The label is read from column 1 of each row, and labels keep the query's row
					// order.
					String label = cursor.getString(1);
					allLabels.add(label);

				} while (cursor.moveToNext());
			}
			cursor.close();
			// Both cursor and DAO are closed before any button is touched, so a later index
			// failure does not leave them open.
			dao.close();
			if (allLabels.size() > 0) {
				((Button) findViewById(R.id.btnBusinessBrands))
						.setText(allLabels.get(0));
				((Button) findViewById(R.id.btnSustainability))
						.setText(allLabels.get(1));
				((Button) findViewById(R.id.btnInvestorRelations))
						.setText(allLabels.get(2));
				((Button) findViewById(R.id.btnPressReleases))
						.setText(allLabels.get(3));
				((Button) findViewById(R.id.btnNews)).setText(allLabels
						.get(4));
				((Button) findViewById(R.id.btnQuarterlyResult))
						.setText(allLabels.get(5));
				((Button) findViewById(R.id.btnCorporatePresentations))
						.setText(allLabels.get(6));
				((Button) findViewById(R.id.btnQuickDownloads))
						.setText(allLabels.get(7));
				((Button) findViewById(R.id.btnNSEMarket))
						.setText(allLabels.get(8));
				((Button) findViewById(R.id.btnGlance)).setText(allLabels
						.get(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews() {
		View headerView = findViewById(R.id.viewHeader);
		headerBar = new MenuHelper(this, headerView, AppConstants.homePosition);
		((Button) findViewById(R.id.btnGlance)).setOnClickListener(this);
		((Button) findViewById(R.id.btnBusinessBrands)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCorporatePresentations))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btnNews)).setOnClickListener(this);
		((Button) findViewById(R.id.btnQuarterlyResult)).setOnClickListener(this);
		((Button) findViewById(R.id.btnPressReleases)).setOnClickListener(this);
		((Button) findViewById(R.id.btnInvestorRelations))
		.setOnClickListener(this);
		((Button) findViewById(R.id.btnSustainability)).setOnClickListener(this);
		((Button) findViewById(R.id.btnQuickDownloads)).setOnClickListener(this);
		((Button) findViewById(R.id.btnNSEMarket)).setOnClickListener(this);
		// bannerProgress
		((ProgressBar) findViewById(R.id.bannerProgress))
				.getIndeterminateDrawable().setColorFilter(Color.BLUE,
						android.graphics.PorterDuff.Mode.MULTIPLY);
		WebView innerWebView = (WebView) findViewById(R.id.webView1);
		innerWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = innerWebView.getSettings();
		// JavaScript is enabled for the banner page; overview mode with a wide viewport scales the
		// page to fit the view's width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// A WebViewClient keeps link navigation inside this view and supplies the callback that
		// hides the spinner.
		innerWebView.setWebViewClient(new PageLoadClient());
		// History, form data and cache are cleared before the load, so the banner is fetched fresh
		// from the network each time the screen is created.
		innerWebView.clearHistory();
		innerWebView.clearFormData();
		innerWebView.clearCache(true);
		innerWebView.loadUrl(Urls.informationUrl);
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
	public void onClick(View v) {
		String url = "";
		Intent intent;
		// Each case follows the same pattern: check the network, put the section URL in LOAD_URL
		// and start WebViewActivity, or show the network error alert.
		switch (v.getId()) {
		case R.id.btnGlance:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.glanceUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnBusinessBrands:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.businessesUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnCorporatePresentations:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.corporatePresentationUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnNews:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.pressReportsUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnPressReleases:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.pressReleasesUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnInvestorRelations:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.investorRelationsUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnSustainability:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.sustainabilityIndexUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnQuarterlyResult:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.quarterlyResultsUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnQuickDownloads:
			if (NetworkUtil.isNetworkAvailable(this)) {
				intent = new Intent(HomeActivity.this, WebViewActivity.class);
				url = Urls.quickDownloadsUrl;
				intent.putExtra("LOAD_URL", url);
				startActivityForResult(intent, 0);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		case R.id.btnNSEMarket:
			if (NetworkUtil.isNetworkAvailable(this)) {
				// This case alone uses ACTION_VIEW, so the system picks an app such as a browser,
				// and no result is awaited.
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Urls.nseTrackerUrl));
				startActivity(intent);
			} else {
				DocumentHelper.showAlert(
						HomeActivity.this,
						getResources().getString(R.string.network_error_header_txt),
						getResources().getString(R.string.network_error_body_txt), "Ok");
			}
			break;
		}
	}

	/**
	 * onPageFinished can fire more than once; hiding an already hidden bar has no effect.
	 */
	public class PageLoadClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			((ProgressBar) findViewById(R.id.bannerProgress))
					.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop must stay paired so the tracker can
		// measure time on this screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	

}
