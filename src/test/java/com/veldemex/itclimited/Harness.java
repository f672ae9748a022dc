/*
 * Gives tests a fresh simulated device and a local HTTP site. site() starts the stub server
 * process once per JVM and learns its port from its first output line that carries the address. It
 * collects the server's later lines in requests, and on every call restores the site files and the
 * device state. writeSite, deleteSite and devices resolve against the site folder, so site() must
 * run before them. The other helpers drive Robolectric: online toggles connectivity, storeLabels
 * seeds menu labels, and waitFor, finishAsyncTasks and startServices run queued work.
 */
package com.veldemex.itclimited;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.veldemex.itclimited.database.GalleryDao;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.model.MenuLabel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone and the site for tests: stubs/SiteServer.java serving a copy of stubs/site, with the
 * websiteBase and appAdminUrl settings pointed at it before the app reads them.
 */
public final class Harness {

    /**
     * Site folder inside a temp directory; null until the first site() call.
     */
    private static Path site;
    private static String base;
    /**
     * Server output lines after the address line, added from a background thread, hence the
     * synchronized list.
     */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private Harness() {
    }

    /** Starts the site once, puts its content back as shipped, and sets an online phone with storage. */
    public static synchronized String site() throws IOException {
        if (site == null) {
            site = Files.createTempDirectory("site").resolve("site");
            copy(Paths.get("stubs/site"), site);
            // Runs SiteServer.java in a second JVM from this one's java.home in source-file mode.
            // Port 0 lets it pick a free port, and stderr is merged so one reader sees all of its
            // output.
            Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/SiteServer.java", "0", site.toString()).redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String line;
            Matcher port = null;
            // Reads lines until one contains the localhost address; any earlier lines are dropped.
            while (port == null && (line = out.readLine()) != null) {
                Matcher m = Pattern.compile("http://localhost:(\\d+)/").matcher(line);
                port = m.find() ? m : null;
            }
            base = "http://localhost:" + port.group(1) + "/";
            // Keeps reading the server's output so the process never stalls on a full pipe, and
            // records each line in requests.
            Thread drain = new Thread(() -> {
                try {
                    for (String l; (l = out.readLine()) != null; ) {
                        requests.add(l);
                    }
                } catch (IOException e) {
                    // the server has stopped
                }
            });
            // As a daemon, the thread does not keep the test JVM alive; the shutdown hook stops
            // the server when the JVM exits.
            drain.setDaemon(true);
            drain.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            System.setProperty("websiteBase", base + "app/");
            System.setProperty("appAdminUrl", base + "addDeviceData.aspx?");
        } else {
            // Recopying with REPLACE_EXISTING undoes writeSite changes and restores deleted files,
            // but a file a test added that stubs/site lacks stays in place.
            copy(Paths.get("stubs/site"), site);
        }
        online(true);
        ShadowEnvironment.setExternalStorageState("mounted");
        // Each test is a new device with its own storage, while the statics of the app and of
        // FileProvider outlive it.
        AppConstants.documentsDir = Environment.getExternalStorageDirectory() + "/" + AppConstants.appName + "/Documents";
        // Clears FileProvider's static cache so paths are resolved again against this test's
        // storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return base;
    }

    public static void writeSite(String name, String content) throws IOException {
        Files.write(site.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    public static void deleteSite(String name) throws IOException {
        Files.delete(site.resolve(name));
    }

    public static List<String> devices() throws IOException {
        // devices.txt lies beside the site folder, not inside it, so the restoring copy never
        // touches it. An absent file gives an empty list.
        Path file = site.resolveSibling("devices.txt");
        return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<String>();
    }

    private static void copy(Path from, Path to) throws IOException {
        // Files.walk yields a folder before its contents, so each directory exists before files
        // are copied into it. The root itself maps to the target folder.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Stores menu labels as the launch does; every screen's menu reads them. */
    public static void storeLabels(String... names) {
        ArrayList<MenuLabel> labels = new ArrayList<MenuLabel>();
        // Position follows argument order, so names[0] is stored at position 0.
        for (int i = 0; i < names.length; i++) {
            MenuLabel label = new MenuLabel();
            label.setMenuName(names[i]);
            label.setPosition(i);
            labels.add(label);
        }
        GalleryDao dao = new GalleryDao(app());
        dao.insertMenuLabels(labels);
        dao.close();
    }

    /**
     * Eleven labels, "Label 0" to "Label 10", which storeLabels places at positions 0 to 10.
     */
    public static final String[] LABELS = {"Label 0", "Label 1", "Label 2", "Label 3", "Label 4", "Label 5",
            "Label 6", "Label 7", "Label 8", "Label 9", "Label 10"};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(on);
        // A null active network reads as offline; online uses a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until done holds. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 15-second deadline. done is tested after each idle and before the deadline check, so a
        // condition met on the last round still passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the AsyncTasks started so far finish, and runs their results on the main looper. */
    public static void finishAsyncTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown runs
        // only after every task queued before it. Idling then delivers their posted results. Tasks
        // on other executors are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        assertTrue(latch.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android starts the services the app asks for; Robolectric only records them. */
    @SuppressWarnings("unchecked")
    public static List<Intent> startServices() throws ClassNotFoundException {
        List<Intent> started = new ArrayList<Intent>();
        // Idling first lets posted work record its service requests before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until the queue is empty, so a service requested while another is created or
        // started is also started in this call.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(service);
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            // Creates the service and delivers one start with flags 0 and start id 1.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        return started;
    }
}
