/*
 * Checks the slide-out menu shared by the home, web, downloads, sub-gallery and gallery screens.
 * The menu button toggles the list, the label rows come from the stored labels, and the last row
 * is a footer with a saved-file count and links. Tapping a row starts its page and hides the menu.
 * Non-home screens finish with result code 90 after a row tap or the back-home button, and a
 * screen that receives 90 in onActivityResult finishes with it too. A first back press closes an
 * open menu, and only a second one finishes the screen.
 */
package com.veldemex.itclimited.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.activity.GalleryActivity;
import com.veldemex.itclimited.activity.HomeActivity;
import com.veldemex.itclimited.activity.MyDownloadActivity;
import com.veldemex.itclimited.activity.SubGalleryActivity;
import com.veldemex.itclimited.activity.WebViewActivity;
import com.veldemex.itclimited.adapter.MenuAdapter;
import com.veldemex.itclimited.model.GalleryImage;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        Harness.site();
        Harness.storeLabels(Harness.LABELS);
    }

    /**
     * Each call builds a fresh web screen on the terms page, so menu state and results don't carry
     * over between uses.
     */
    private static WebViewActivity page() {
        Intent intent = new Intent(Harness.app(), WebViewActivity.class).putExtra("LOAD_URL", Urls.termsUrl);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Clicks the view the adapter builds for that row, passing the row number as both position and
     * id.
     */
    private static void tapRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void menuButtonShowsLabelledRowsAndTheFooter() throws Exception {
        // One file is placed in the documents folder so the footer's count has something to
        // report.
        File documents = new File(AppConstants.documentsDir);
        documents.mkdirs();
        new File(documents, "a.pdf").createNewFile();
        WebViewActivity page = page();
        ListView list = (ListView) page.findViewById(R.id.lstMenu);
        assertFalse(list.isShown());
        page.findViewById(R.id.btnMenu).performClick();
        assertTrue(list.isShown());

        MenuAdapter adapter = (MenuAdapter) list.getAdapter();
        // There are eleven label rows, with the footer at position 11; the order differs from the
        // label numbering, with "Label 10" first and "Label 0" second.
        assertEquals(12, adapter.getCount());
        assertEquals("Label 10", adapter.itemAt(0).getMenuName());
        assertEquals("Label 0", adapter.itemAt(1).getMenuName());
        View row = adapter.getView(1, null, list);
        assertEquals("Label 0", ((TextView) row.findViewById(R.id.txtItemName)).getText().toString());
        // The row's icon is checked through the shadow of its background drawable; row 1 uses
        // business_icon.
        assertEquals(R.drawable.business_icon, shadowOf(row.findViewById(R.id.imgIcon).getBackground()).getCreatedFromResId());

        View footer = adapter.getView(11, null, list);
        // The footer shows how many entries the documents folder holds.
        assertEquals(String.valueOf(documents.listFiles().length), ((TextView) footer.findViewById(R.id.txtSavedFileCount)).getText().toString());
        footer.findViewById(R.id.btnMyDownload).performClick();
        // Each getNextStartedActivity call consumes one started intent, so the order of the clicks
        // and the checks must match.
        assertEquals(MyDownloadActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        footer.findViewById(R.id.txtTerms).performClick();
        assertEquals(Urls.termsUrl, shadowOf(page).getNextStartedActivity().getStringExtra("LOAD_URL"));
        footer.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals(Urls.privacyUrl, shadowOf(page).getNextStartedActivity().getStringExtra("LOAD_URL"));
        footer.findViewById(R.id.txtTwitterLink).performClick();
        assertEquals(Urls.twitterUrl, shadowOf(page).getNextStartedActivity().getDataString());

        // A second press of the menu button hides the list again.
        page.findViewById(R.id.btnMenu).performClick();
        assertFalse(list.isShown());
    }

    @Test
    public void rowOpensItsPageAndOnlyScreensOtherThanHomeFinishWith90() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView homeList = (ListView) home.findViewById(R.id.lstMenu);
        home.findViewById(R.id.btnMenu).performClick();
        // On the home screen a row tap opens the page, and the home screen stays open.
        tapRow(homeList, 1);
        assertEquals(Urls.businessesUrl, shadowOf(home).getNextStartedActivity().getStringExtra("LOAD_URL"));
        assertFalse(homeList.isShown());
        assertFalse(home.isFinishing());

        WebViewActivity page = page();
        ListView list = (ListView) page.findViewById(R.id.lstMenu);
        page.findViewById(R.id.btnMenu).performClick();
        // Row 9 leads outside the app, so a view intent is started instead of the web screen.
        tapRow(list, 9);
        Intent nse = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nse.getAction());
        assertEquals(Urls.nseTrackerUrl, nse.getDataString());
        assertFalse(list.isShown());
        assertTrue(page.isFinishing());
        // A non-home screen finishes with 90 after a row tap.
        assertEquals(90, shadowOf(page).getResultCode());
    }

    @Test
    public void rowsOpenThePageOfTheHomeButtonWithTheirLabel() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lstMenu);
        String[] urls = {Urls.quarterlyResultsUrl, Urls.sustainabilityIndexUrl};
        // A row tap hides the menu, so it is reopened before each tap; rows 2 and 3 map to urls[0]
        // and urls[1].
        for (int row = 2; row <= 3; row++) {
            home.findViewById(R.id.btnMenu).performClick();
            tapRow(list, row);
            assertEquals(urls[row - 2], shadowOf(home).getNextStartedActivity().getStringExtra("LOAD_URL"));
        }
    }

    @Test
    public void backHomeFinishesWith90AndCallersUnwind() {
        WebViewActivity page = page();
        // The back-home button finishes both the web screen and the downloads screen with 90.
        page.findViewById(R.id.btnBackHome).performClick();
        assertTrue(page.isFinishing());
        assertEquals(90, shadowOf(page).getResultCode());

        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        downloads.findViewById(R.id.btnBackHome).performClick();
        assertTrue(downloads.isFinishing());
        assertEquals(90, shadowOf(downloads).getResultCode());

        SubGalleryActivity caller = subGallery();
        // A screen that receives 90 from the screen it started finishes with 90 itself, so a chain
        // of screens closes one after another.
        caller.onActivityResult(0, 90, new Intent());
        assertTrue(caller.isFinishing());
        assertEquals(90, shadowOf(caller).getResultCode());
        WebViewActivity pageCaller = page();
        // The web screen passes on the same result code.
        pageCaller.onActivityResult(0, 90, new Intent());
        assertEquals(90, shadowOf(pageCaller).getResultCode());
    }

    /**
     * An empty sub-album list is enough to build the screen with its menu.
     */
    private static SubGalleryActivity subGallery() {
        Intent intent = new Intent(Harness.app(), SubGalleryActivity.class)
                .putExtra("SUB_GALLERY_DETAILS", new ArrayList<GalleryImage>()).putExtra("LABLE", "Events");
        return Robolectric.buildActivity(SubGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void backClosesAnOpenMenuElseLeavesTheScreen() throws Exception {
        Activity[] screens = {Robolectric.buildActivity(HomeActivity.class).setup().get(), page(),
                Robolectric.buildActivity(MyDownloadActivity.class).setup().get(), subGallery(),
                Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("GALLERY_ID", "HOME")).setup().get()};
        // Runs background tasks queued while the screens were created, before their menus are
        // used.
        Harness.finishAsyncTasks();
        for (Activity screen : screens) {
            ListView list = (ListView) screen.findViewById(R.id.lstMenu);
            screen.findViewById(R.id.btnMenu).performClick();
            // The first back press only closes the open menu and the second finishes the screen;
            // the screen's class name labels each assertion.
            screen.onBackPressed();
            assertFalse(screen.getClass().getSimpleName(), list.isShown());
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
