/*
 * Exercises document downloads from the web screen through DocumentHelper. The main test follows
 * the storage permission request, the progress fragment tagged "Alert_Dialog", the copy saved
 * under AppConstants.documentsDir, and the chooser whose inner intent opens that copy through the
 * app's file provider. Other tests cover the fallbacks: the online viewer when external storage is
 * removed, an earlier copy or a "Network Error!" alert when offline, and a market link when no
 * viewer app exists. The last test serves half a file from a local socket, cancels mid-download
 * and waits for the partial file to be deleted.
 */
package com.veldemex.itclimited.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.activity.WebViewActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentHelperTest {

    private String base;
    private WebViewActivity page;

    @Before
    public void setUp() throws Exception {
        base = Harness.site();
        Harness.storeLabels(Harness.LABELS);
        Intent intent = new Intent(Harness.app(), WebViewActivity.class).putExtra("LOAD_URL", Urls.quickDownloadsUrl);
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Opening a document starts a chooser; this unwraps the intent inside it so tests can check
     * its type, data and flags.
     */
    private Intent openedDocument() {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void downloadFromAPageAsksForStorageThenSavesAndOpensTheDocument() throws Exception {
        String url = base + "app/docs/report.pdf";
        DownloadListener listener = shadowOf((WebView) page.findViewById(R.id.webView)).getDownloadListener();
        listener.onDownloadStart(url, "", "", "application/pdf", 0);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        // Captured before the grant so the next block can check that this same loading dialog is
        // dismissed once the download starts.
        Dialog loading = ShadowDialog.getLatestDialog();

        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Simulates the system's answer with request code 1001; the earlier grant on the shadow
        // also makes any later permission check pass.
        page.onRequestPermissionsResult(1001, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(loading.isShowing());
        // Flushes the pending fragment transaction so the progress fragment can be found by its
        // tag.
        page.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ((DownloadProgressFragment) page.getSupportFragmentManager()
                .findFragmentByTag("Alert_Dialog")).getDialog();
        // The download runs off the main thread, so the test polls until the chooser has been
        // started instead of asserting at once.
        Harness.waitFor("the document to open", () -> shadowOf(page).peekNextStartedActivity() != null);
        // The finished dialog shows 100 percent and a count of 100 out of 100, then is dismissed.
        assertEquals("100 %", ((TextView) dialog.findViewById(R.id.txtPercentage)).getText().toString());
        assertEquals("100/100", ((TextView) dialog.findViewById(R.id.txtSavedFileCount)).getText().toString());
        assertFalse(dialog.isShowing());

        File saved = new File(AppConstants.documentsDir, "report.pdf");
        // The saved bytes must equal the served stub file exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/docs/report.pdf")), Files.readAllBytes(saved.toPath()));
        Intent view = openedDocument();
        assertEquals("application/pdf", view.getType());
        // The document is shared as a content URI with a read grant rather than as a file path.
        assertEquals("com.veldemex.itclimited.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutStorageTheViewerOpensTheDocument() {
        // With storage reported as removed no file can be saved, so the helper opens the online
        // viewer address with the document URL appended.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String url = base + "app/docs/report.pdf";
        new DocumentHelper(page).downloadDocument(url);
        assertEquals(Urls.googleViewerUrl + url, shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineAnEarlierCopyOpensWithItsTypeElseAnAlert() throws Exception {
        // With the network off and no saved copy, the helper can only show the alert.
        Harness.online(false);
        new DocumentHelper(page).downloadDocument(base + "app/docs/results.xls");
        assertEquals("Network Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        File documents = new File(AppConstants.documentsDir);
        // Putting the file where a download would have saved it lets the offline call open it,
        // typed as the Excel MIME type.
        Files.copy(Paths.get("stubs/site/docs/results.xls"), new File(documents, "results.xls").toPath());
        new DocumentHelper(page).downloadDocument(base + "app/docs/results.xls");
        assertEquals("application/vnd.ms-excel", openedDocument().getType());
    }

    @Test
    public void withoutAViewerTheAppOffersToGetOne() {
        // Activity checking is on only while openDocument runs, so no viewer resolves and the
        // alert appears. It is turned off again so that starting the market intent from the
        // alert's button doesn't fail for lack of a matching activity.
        shadowOf(Harness.app()).checkActivities(true);
        new DocumentHelper(page).openDocument(AppConstants.documentsDir + "/report.pdf");
        shadowOf(Harness.app()).checkActivities(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click arrives as a message on the main looper, so the looper is
        // drained before looking for the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("market://details"));
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        // Holds back the server's second half until the test has cancelled.
        final CountDownLatch rest = new CountDownLatch(1);
        final ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try {
                while (true) {
                    final Socket socket = slow.accept();
                    new Thread(() -> {
                        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
                            InputStream in = s.getInputStream();
                            // Waits until the client's request bytes have arrived before
                            // answering.
                            while (in.available() == 0) {
                                Thread.sleep(5);
                            }
                            // Declares 20480 bytes but sends only the first 10240, which leaves
                            // the client mid-download with a partial file on disk.
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 20480\r\n\r\n".getBytes("US-ASCII"));
                            out.write(new byte[10240]);
                            out.flush();
                            // Once released, the server writes the second half; the catch covers a
                            // client that has already closed the connection.
                            rest.await();
                            out.write(new byte[10240]);
                        } catch (Exception e) {
                            // the client went away
                        }
                    }).start();
                }
            } catch (Exception e) {
                // closed
            }
        });
        // As a daemon, the accept loop doesn't keep the JVM alive after the test.
        server.setDaemon(true);
        server.start();

        new DocumentHelper(page).downloadDocument("http://localhost:" + slow.getLocalPort() + "/big.pdf");
        final File part = new File(AppConstants.documentsDir, "big.pdf");
        page.getSupportFragmentManager().executePendingTransactions();
        DownloadProgressFragment progress = (DownloadProgressFragment) page.getSupportFragmentManager()
                .findFragmentByTag("Alert_Dialog");
        // Cancels only once the first 10240 bytes are on disk, so there is a partial file to
        // delete.
        Harness.waitFor("a partial file", () -> part.length() >= 10240);
        progress.getDialog().findViewById(R.id.btnCancel).performClick();
        // Releases the server's connection thread so it can finish.
        rest.countDown();
        Harness.waitFor("the partial file to go", () -> !part.exists());
        // Closing the server socket makes accept throw, which ends the accept loop.
        slow.close();
        // A cancelled download opens nothing.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
