/*
 * Shows the page from the "LOAD_URL" extra in a full-screen WebView with a header menu and a
 * back-home button. PageLoadClient shows the loading dialog when a page starts and hides it when
 * loading settles, using two flags so that the finish of a page redirected away from is skipped.
 * Some links open in an outside app or act as back navigation. DownloadHandler hands download URLs
 * to DocumentHelper, first asking for the storage permission if needed. Result code 90 closes this
 * screen and is passed back to its caller.
 */
package com.veldemex.itclimited.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.DocumentHelper;
import com.veldemex.itclimited.download.LoadingDialog;
import com.veldemex.itclimited.download.MenuHelper;
import com.veldemex.itclimited.download.Urls;

public class WebViewActivity extends FragmentActivity implements View.OnClickListener {

    private MenuHelper header;
    private WebView webView;
    private LoadingDialog loadingDialog;
    /**
     * Request code that ties the storage prompt raised in DownloadHandler to its answer in
     * onRequestPermissionsResult.
     */
    int storagePermissionRequest = 1001;
    /** The download that waits for the storage permission. */
    private String pendingDownloadUrl;
    /**
     * Cleared when a page starts or a link is followed, and set again in onPageFinished unless
     * that finish belongs to a redirected page.
     */
    private boolean loadFinished = true;
    /**
     * Set when a link is followed while a load is still underway, so the next onPageFinished
     * belongs to the page left behind and must not hide the dialog; that finish clears it again.
     */
    private boolean urlRedirected = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final View headerView = findViewById(R.id.viewHeader);
        header = new MenuHelper(this, headerView, AppConstants.codeSix);

        String url = getIntent().getStringExtra("LOAD_URL");
        // The dialog must exist before the clients are attached and loadUrl runs, since
        // onPageStarted and the download handler show it.
        loadingDialog = new LoadingDialog(WebViewActivity.this, "Loading...");

        ((Button) findViewById(R.id.btnBackHome)).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        webView.requestFocusFromTouch();
        webView.setWebViewClient(new PageLoadClient());
        webView.setDownloadListener(new DownloadHandler());
        webView.setWebChromeClient(new WebChromeClient());
        // The load runs last, after every client is attached, so the first page's start and finish
        // already drive the dialog.
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 90 from an activity started here is relayed the same way btnBackHome sends it, so this
        // screen closes and hands the same code to its own caller.
        if (resultCode == 90) {
            setResult(90);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // An open menu is closed; otherwise the WebView's history is walked.
        if (header.isMenuShowing()) {
            header.closeMenu();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                setResult(90, new Intent());
                finish();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and the layout must be set
        // before initWebView looks up its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initWebView();
    }

    /**
     * The loading dialog shown for a download that asked for the storage permission goes, and a
     * grant starts that download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == storagePermissionRequest) {
            loadingDialog.dismiss();
            // An empty result array counts as a denial, so nothing is downloaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DocumentHelper(this).downloadDocument(pendingDownloadUrl);
            }
        }
    }

    public class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // A failure to show the dialog is printed and the download still goes ahead.
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Downloads start only with WRITE_EXTERNAL_STORAGE held; otherwise the dialog stays
            // shown while the permission prompt appears, until its answer.
            if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                new DocumentHelper(WebViewActivity.this).downloadDocument(url);
            } else {
                pendingDownloadUrl = url;
                ActivityCompat.requestPermissions(WebViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequest);
            }

        }
    }

    public class PageLoadClient extends WebViewClient {

        /**
         * Trace: page A starts (loadFinished false, dialog shown), then redirects to B, so
         * shouldOverrideUrlLoading sets urlRedirected; A's finish leaves loadFinished false and
         * only clears urlRedirected, then B's finish sets loadFinished and hides the dialog.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!urlRedirected) {
                loadFinished = true;
            }


            if (loadFinished) {
                // The dialog is left alone once the activity is finishing, and a failing dismiss
                // is ignored.
                if (!WebViewActivity.this.isFinishing()) {

                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                urlRedirected = false;
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each start marks a load as underway; the dialog is shown only if not already up, so
            // a redirect chain keeps a single dialog.
            loadFinished = false;
            if (!WebViewActivity.this.isFinishing()) {
                if (!loadingDialog.isShowing()) {
                    try {
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link followed before the current page finished counts as a redirect.
            if (!loadFinished) {
                urlRedirected = true;
            }

            loadFinished = false;

            // These two addresses open in an outside app through ACTION_VIEW, and returning true
            // keeps the WebView from loading them.
            if (url.equalsIgnoreCase(Urls.brandsMicrositeUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.equalsIgnoreCase(Urls.nseTrackerUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            } else if(url.contains("|")||url.contains("%7C"))
            {
                // Links of the form "url|newwindow" or "url|back" choose how the link is handled
                String urlArr[]=null;
                if(url.contains("|")) {
                    // The separator may arrive raw or percent-encoded; the raw form wins when both
                    // appear. The limit -1 keeps an empty text after the separator.
                    urlArr = url.split("\\|", -1);

                } else if(url.contains("%7C")) {
                    urlArr = url.split("%7C", -1);
                }
                String urlFinal = urlArr[0];
                String urlOpenType = urlArr[1];
                // The type is matched with contains; a type matching neither case falls through,
                // and the full URL, separator included, is loaded below.
                if (urlOpenType.contains("newwindow")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlFinal));
                    startActivity(intent);
                    return true;
                } else if (urlOpenType.contains("back")) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        // With no history the activity finishes.
                        finish();
                        return true;
                    }
                }
            }


            view.loadUrl(url);
            return false;
        }

    }
}
