/*
 * Checks the home screen. Online, its web view loads the information page, and each of the ten
 * buttons shows its stored label and opens its page. Offline, a warning dialog appears, and a
 * button opens nothing but shows a network-error dialog.
 */
package com.veldemex.itclimited.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.download.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.site();
        Harness.storeLabels(Harness.LABELS);
    }

    @Test
    public void buttonsCarryTheStoredLabelsAndOpenTheirPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.btnBusinessBrands, R.id.btnSustainability, R.id.btnInvestorRelations, R.id.btnPressReleases,
                R.id.btnNews, R.id.btnQuarterlyResult, R.id.btnCorporatePresentations, R.id.btnQuickDownloads,
                R.id.btnNSEMarket, R.id.btnGlance};
        // Label index for each button. Index 9 is not used, so the last button shows "Label 10".
        int[] labels = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10};
        String[] pages = {Urls.businessesUrl, Urls.sustainabilityIndexUrl, Urls.investorRelationsUrl,
                Urls.pressReleasesUrl, Urls.pressReportsUrl, Urls.quarterlyResultsUrl, Urls.corporatePresentationUrl,
                Urls.quickDownloadsUrl, null, Urls.glanceUrl};
        assertEquals(Urls.informationUrl, shadowOf((WebView) home.findViewById(R.id.webView1)).getLastLoadedUrl());
        for (int i = 0; i < buttons.length; i++) {
            Button button = (Button) home.findViewById(buttons[i]);
            assertEquals(Harness.LABELS[labels[i]], button.getText().toString());
            // getNextStartedActivity takes each intent off the queue, so every click is checked
            // against its own intent.
            button.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            if (pages[i] == null) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(Urls.nseTrackerUrl, next.getDataString());
            } else {
                assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(pages[i], next.getStringExtra("LOAD_URL"));
            }
        }
    }

    @Test
    public void offlineHomeWarnsAndItsButtonsOpenNothing() {
        Harness.online(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.warning_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The button is one that opens a page online; offline the click must start nothing.
        home.findViewById(R.id.btnNews).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.network_error_header_txt),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
