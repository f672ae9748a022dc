/*
 * Checks the downloads screen against the documents folder that Harness.site() sets on this test's
 * storage. Saved files are listed with an icon chosen by extension and open through a chooser. A
 * documents path that is a plain file lists nothing, and without mounted storage there is only a
 * toast and no adapter is set.
 */
package com.veldemex.itclimited.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.download.AppConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.site();
        Harness.storeLabels(Harness.LABELS);
    }

    @Test
    public void listsSavedDocumentsWithTheirIconsAndOpensOne() throws Exception {
        File documents = new File(AppConstants.documentsDir);
        documents.mkdirs();
        // Emptied first so the list holds only the three files created here.
        for (File old : documents.listFiles()) {
            old.delete();
        }
        Map<String, Integer> icons = new HashMap<String, Integer>();
        icons.put("report.pdf", R.drawable.pdf_icon);
        icons.put("results.xls", R.drawable.excel_icon);
        // The test expects the upper-case .XLS to get the pdf icon, not the excel one.
        icons.put("OLD.XLS", R.drawable.pdf_icon);
        // HashMap order and listing order may differ, so each row is matched to its icon by its
        // shown name.
        for (String name : icons.keySet()) {
            new File(documents, name).createNewFile();
        }

        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.lstFilels);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.txtItemName)).getText().toString();
            assertEquals(name, (int) icons.get(name),
                    shadowOf(row.findViewById(R.id.imgIcon).getBackground()).getCreatedFromResId());
        }
        View row = adapter.getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        // The view intent sits inside the chooser as EXTRA_INTENT. Only the last path segment is
        // compared, since the rest of the path is not fixed by the test.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String name = ((TextView) row.findViewById(R.id.txtItemName)).getText().toString();
        assertEquals("/" + name, view.getData().getPath().substring(view.getData().getPath().lastIndexOf('/')));
    }

    @Test
    public void aDocumentsPathThatIsNoFolderListsNothing() throws Exception {
        File documents = new File(AppConstants.documentsDir);
        // The parent folder is made first so the documents path can be created as a file, not a
        // folder.
        documents.getParentFile().mkdirs();
        documents.createNewFile();
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        assertEquals(0, ((ListView) downloads.findViewById(R.id.lstFilels)).getAdapter().getCount());
    }

    @Test
    public void withoutStorageOnlyAToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        assertEquals("SD card is not available in your device.", ShadowToast.getTextOfLatestToast());
        // A null adapter means the list was never filled.
        assertNull(((ListView) downloads.findViewById(R.id.lstFilels)).getAdapter());
    }
}
