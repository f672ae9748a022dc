/*
 * Boots the app in Robolectric with native graphics as a printed smoke run. It waits for the
 * launch screen to start the next activity, builds that screen, prints its title and button
 * labels, and saves a drawing of it as target/home.png. It then waits for a push registration id
 * to be stored. Each wait idles the main looper and starts the recorded services every 100 ms,
 * because posted work and services only run when driven that way.
 */
package com.veldemex.itclimited;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app from its launcher activity on an online phone with storage, as the README's start
 * command does; not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Harness.online(true);
        ShadowEnvironment.setExternalStorageState("mounted");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        Intent next = null;
        // Polls for up to 30 seconds. If no activity has started by then, next stays null and
        // activityClass throws on it below.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Harness.startServices();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(100);
        }
        System.out.println("Next screen: " + next);
        Activity home = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Title: " + ((TextView) home.findViewById(R.id.txtTitle)).getText());
        int[] buttons = {R.id.btnBusinessBrands, R.id.btnSustainability, R.id.btnInvestorRelations,
                R.id.btnPressReleases, R.id.btnNews, R.id.btnQuarterlyResult, R.id.btnCorporatePresentations,
                R.id.btnQuickDownloads, R.id.btnNSEMarket, R.id.btnGlance};
        for (int id : buttons) {
            System.out.println("Button: " + ((TextView) home.findViewById(id)).getText().toString().replace("\n", " "));
        }
        View decor = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so drawing the decor renders the whole
        // window into it.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");

        // The push registration goes on in the background; wait for the server's answer.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Harness.startServices();
            // The empty default means "not stored yet". The file name and key must match what the
            // app writes.
            String id = app.getSharedPreferences("itclimited_store", 0).getString("push_registration_id", "");
            if (id.length() > 0) {
                System.out.println("Push registration stored: " + id);
                break;
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
