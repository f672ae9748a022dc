/*
 * Loads the quick-downloads address into the web screen, then calls its WebViewClient callbacks
 * directly, as if a page were loading or a link were tapped. One test checks that a loading dialog
 * shows between page start and page finish. The other checks which links leave for an outside view
 * intent, which load in place, and that a "|back" suffix closes the screen.
 */
package com.veldemex.itclimited.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.download.LoadingDialog;
import com.veldemex.itclimited.download.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity page;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // Called only for its setup; the returned base address is unused here because every URL
        // comes from Urls.
        Harness.site();
        Harness.storeLabels(Harness.LABELS);
        Intent intent = new Intent(Harness.app(), WebViewActivity.class).putExtra("LOAD_URL", Urls.quickDownloadsUrl);
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = (WebView) page.findViewById(R.id.webView);
        // The client is taken from the WebView's shadow so the tests can call its callbacks
        // without a real page load.
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void loadsThePageWithALoadingDialogWhileLoading() {
        assertEquals(Urls.quickDownloadsUrl, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, Urls.quickDownloadsUrl, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        client.onPageFinished(web, Urls.quickDownloadsUrl);
        assertFalse(loading.isShowing());
    }

    /**
     * Asserts that the link is intercepted, which means the WebView doesn't load it, and returns
     * the ACTION_VIEW intent the screen started for it.
     */
    private Intent outside(String link) {
        assertTrue(link, client.shouldOverrideUrlLoading(web, link));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void linkRules() {
        assertEquals(Urls.brandsMicrositeUrl, outside(Urls.brandsMicrositeUrl).getDataString());
        assertEquals(Urls.nseTrackerUrl, outside(Urls.nseTrackerUrl).getDataString());
        assertEquals(Urls.csrBookletUrl, outside(Urls.csrBookletUrl + "|newwindow").getDataString());
        // The encoded pipe %7C is handled like a literal pipe, and the suffix is dropped from the
        // address that is opened.
        assertEquals(Urls.csrBookletUrl, outside(Urls.csrBookletUrl + "%7Cnewwindow").getDataString());

        assertFalse(client.shouldOverrideUrlLoading(web, Urls.termsUrl));
        assertEquals(Urls.termsUrl, shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // A bare trailing pipe is not intercepted; the "|back" suffix on the next line is what
        // finishes the screen.
        assertFalse(client.shouldOverrideUrlLoading(web, Urls.termsUrl + "|"));
        client.shouldOverrideUrlLoading(web, Urls.termsUrl + "|back");
        assertTrue(page.isFinishing());
    }
}
