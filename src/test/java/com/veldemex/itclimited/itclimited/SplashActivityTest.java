/*
 * Launches the splash screen from the app's launcher intent against the harness site and checks
 * the results once its version and menu-label fetches finish. Labels from the site's
 * menu_label.json replace the stored table; when that file is absent the stored rows are kept, and
 * built-in labels are written only into an empty table. Depending on the version answer, the
 * screen shows the update alert, opens home at once, or, with no version file, opens home only
 * after a delay.
 */
package com.veldemex.itclimited.itclimited;

import static com.veldemex.itclimited.Harness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.activity.HomeActivity;
import com.veldemex.itclimited.database.GalleryDao;
import com.veldemex.itclimited.download.LoadingDialog;
import com.veldemex.itclimited.download.Urls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.site();
    }

    /** Launches from the launcher intent and runs until the version and menu fetches are done. */
    private SplashActivity launch() throws Exception {
        // Confirms that the launcher entry is the splash screen, so the test starts where a user
        // would.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The fetches run as background tasks and are run to completion before anything is
        // checked.
        Harness.finishAsyncTasks();
        return splash;
    }

    /**
     * Reads the menu labels from the database, where column 1 holds the label text; the cursor and
     * DAO are closed after each read.
     */
    private static List<String> storedLabels() {
        GalleryDao dao = new GalleryDao(app());
        Cursor cursor = dao.getMenuLabels();
        List<String> labels = new ArrayList<String>();
        while (cursor.moveToNext()) {
            labels.add(cursor.getString(1));
        }
        cursor.close();
        dao.close();
        return labels;
    }

    @Test
    public void launchStoresServerLabelsAndOpensHomeAtOnce() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Taken before the fetches finish, when the loading dialog is the first one shown.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof LoadingDialog);
        Harness.finishAsyncTasks();

        assertFalse(loading.isShowing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        List<String> labels = storedLabels();
        // The site's answer holds 11 labels, stored in order.
        assertEquals(11, labels.size());
        assertEquals("BUSINESSES", labels.get(0));
        assertEquals("AT A GLANCE", labels.get(10));
    }

    @Test
    public void serverLabelsReplaceStoredOnesAndAnEmptyAnswerKeepsThem() throws Exception {
        // The two old rows are replaced outright by the site's 11, not merged with them.
        Harness.storeLabels("OLD0", "OLD1");
        launch();
        assertEquals("BUSINESSES", storedLabels().get(0));
        assertEquals(11, storedLabels().size());

        // With the menu file gone, the stored 11 rows stay and the extra row is added, giving 12,
        // and the first label is still the site's.
        Harness.deleteSite("menu_label.json");
        Harness.storeLabels("EXTRA");
        launch();
        assertEquals(12, storedLabels().size());
        assertEquals("BUSINESSES", storedLabels().get(0));
    }

    @Test
    public void builtInLabelsGoOnlyIntoAnEmptyTable() throws Exception {
        Harness.deleteSite("menu_label.json");
        // An empty table gets the 11 built-in labels, whose wording differs from the site's.
        launch();
        List<String> labels = storedLabels();
        assertEquals(11, labels.size());
        assertEquals("BUSINESSES \n& BRANDS", labels.get(0));
        assertEquals("ACME AT A GLANCE", labels.get(10));

        // A second launch with the file still missing adds nothing, since the table is no longer
        // empty.
        launch();
        assertEquals(11, storedLabels().size());
    }

    @Test
    public void versionGate() throws Exception {
        // Installed 1, required 2: the update alert, whose buttons open the market or close the app.
        Harness.writeSite("version.json", "{\"androidPhone\":{\"version\":2}}");
        SplashActivity splash = launch();
        // While the update alert is up, no screen is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Alert", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Button clicks arrive through the main looper, so the looper is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Urls.marketUrl, market.getDataString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // Installed 3, required 2: home at once.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 3;
        splash = launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // No version from the site: home only after the splash delay.
        Harness.deleteSite("version.json");
        final SplashActivity late = launch();
        assertNull(shadowOf(late).getNextStartedActivity());
        final Intent[] next = new Intent[1];
        // Polls until the delayed start happens and keeps the intent, because each read consumes
        // it.
        Harness.waitFor("home after the delay", () -> (next[0] = shadowOf(late).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
