/*
 * Drives the photo viewer with three stub photos. The label and page counter follow the next and
 * previous buttons, the first page loads its photo, and a two-finger spread enlarges it. touch
 * builds multi-pointer events, and scale reads the horizontal scale of the image matrix.
 */
package com.veldemex.itclimited.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.photogallery.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryDetailsActivityTest {

    private static String text(PhotoGalleryDetailsActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /** A touch event with one pointer per x,y pair. */
    private static MotionEvent touch(long down, int action, float... xy) {
        // xy holds x,y pairs, so six values give three pointers with ids 0 to 2.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta state, button state, device id, edge flags, source and flags are all 0, and both
        // precisions are 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void pagerShowsThePhotosWithLabelCounterAndPinchZoom() throws Exception {
        String photos = Harness.site() + "app/images/";
        Harness.storeLabels(Harness.LABELS);
        final String[] urls = {photos + "photo1.png", photos + "photo2.png", photos + "photo3.png"};
        Intent intent = new Intent(Harness.app(), PhotoGalleryDetailsActivity.class).putExtra("IMG_URL", urls)
                .putExtra("LABLE", "Factories").putExtra("IS_CONNECTION_AVAIL", true);
        final PhotoGalleryDetailsActivity viewer = Robolectric.buildActivity(PhotoGalleryDetailsActivity.class, intent)
                .setup().get();
        assertEquals("Factories", text(viewer, R.id.txtLable));
        assertEquals("1/3", text(viewer, R.id.txtItemCount));
        viewer.findViewById(R.id.btnNext).performClick();
        assertEquals("2/3", text(viewer, R.id.txtItemCount));
        viewer.findViewById(R.id.btnPrev).performClick();
        viewer.findViewById(R.id.btnPrev).performClick();
        // Two backs from page 2 still show 1/3, so previous stops at the first photo.
        assertEquals("1/3", text(viewer, R.id.txtItemCount));

        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        Harness.waitFor("the first photo", () -> {
            // Pages are tagged with their url, so the first photo's page is found by urls[0]. It
            // may not exist until the pager builds it.
            View page = pager.findViewWithTag(urls[0]);
            return page != null && ((TouchImageView) page).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((TouchImageView) page).getDrawable()).getBitmap().getWidth() == 160;
        });
        TouchImageView image = (TouchImageView) pager.findViewWithTag(urls[0]);
        // The progress bar sits in the page's parent layout, not in the image view.
        assertEquals(View.GONE, ((View) image.getParent()).findViewById(R.id.pBar).getVisibility());

        // The scale before any pinch is the baseline for the zoom check.
        float fitted = scale(image);
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 60, 60));
        // The second pointer's index goes in the bits above ACTION_POINTER_INDEX_SHIFT.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                60, 60, 260, 260));
        // Each step moves both fingers 10 further out on each axis, from 60 and 260 to -40 and
        // 360. Their spread doubles from 200 to 400, asking for about 2x zoom, under the cap of 4.
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 60 - 10 * step, 60 - 10 * step,
                    260 + 10 * step, 260 + 10 * step));
        }
        // Only more than 1.5 times is required, since the detector's reported factor for the
        // doubled spread need not be exactly 2.
        assertTrue(scale(image) + " after a pinch from " + fitted, scale(image) > fitted * 1.5f);
    }
}
