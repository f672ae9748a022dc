/*
 * Drives the sub-gallery screen under Robolectric: it builds two sub-album records pointing at
 * images on the harness site, launches the screen with them and a heading, checks the grid's
 * cells, then taps the second cell twice. The first tap comes before storage is granted and only
 * raises the write-storage permission request. After the permission is granted on the application
 * shadow, the same tap starts the photo viewer with that album's name and its detail URLs.
 */
package com.veldemex.itclimited.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.model.GalleryImage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubGalleryActivityTest {

    @Test
    public void gridOfSubAlbumsOpensTheViewerWithTheirPhotos() throws Exception {
        // Every image URL is built on the base address that Harness.site() returns, so thumbnails
        // and detail links resolve against the harness site.
        String photos = Harness.site() + "app/images/";
        Harness.storeLabels(Harness.LABELS);
        ArrayList<GalleryImage> subAlbums = new ArrayList<GalleryImage>();
        // Each row holds a name, a cover image and a second image, and the cover is also the first
        // detail URL, so the second album yields photo3 and photo4.
        String[][] albums = {{"Annual Meeting", "photo1.png", "photo2.png"}, {"Product Launch", "photo3.png", "photo4.png"}};
        for (String[] album : albums) {
            GalleryImage image = new GalleryImage();
            image.setSubAlbumName(album[0]);
            image.setImageUrl(photos + album[1]);
            image.setDetailUrls(new ArrayList<String>(Arrays.asList(photos + album[1], photos + album[2])));
            subAlbums.add(image);
        }
        Intent intent = new Intent(Harness.app(), SubGalleryActivity.class).putExtra("SUB_GALLERY_DETAILS", subAlbums)
                .putExtra("LABLE", "Corporate Events");
        SubGalleryActivity sub = Robolectric.buildActivity(SubGalleryActivity.class, intent).setup().get();
        assertEquals("Corporate Events", ((TextView) sub.findViewById(R.id.txtGalleryName)).getText().toString());
        GridView grid = (GridView) sub.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second album, "Product Launch".
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Product Launch", ((TextView) cell.findViewById(R.id.txtGalleryName)).getText().toString());
        GalleryActivityTest.assertThumbnailLoads(cell);

        grid.performItemClick(cell, 1, 1);
        // Nothing has granted storage yet, so the permission is requested and no viewer is
        // started.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(sub).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(sub).getNextStartedActivity().getAction());

        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same cell and position as the first click; only the granted permission differs.
        grid.performItemClick(cell, 1, 1);
        Intent viewer = shadowOf(sub).getNextStartedActivity();
        assertEquals(PhotoGalleryDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Product Launch", viewer.getStringExtra("LABLE"));
        assertArrayEquals(new String[] {photos + "photo3.png", photos + "photo4.png"}, viewer.getStringArrayExtra("IMG_URL"));
    }
}
