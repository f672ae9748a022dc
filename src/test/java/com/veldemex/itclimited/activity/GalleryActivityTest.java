/*
 * Checks the gallery screen against the stub site. The HOME grid lists the site's albums and opens
 * either a sub-gallery or the photo viewer. An album id opens the viewer directly, after the
 * storage permission is granted if it was missing. Offline, the albums are rebuilt from what an
 * online run stored. Each test starts from Harness.site() with labels stored and storage
 * permission granted, and gallery() builds the screen and lets its AsyncTasks finish before
 * returning.
 */
package com.veldemex.itclimited.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.model.GalleryImage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private String photos;

    @Before
    public void setUp() throws Exception {
        // Expected photo URLs are this base plus a file name, such as photos + "photo2.png".
        photos = Harness.site() + "app/images/";
        Harness.storeLabels(Harness.LABELS);
        // Granted for every test; anAlbumIdOpensThatAlbumAtOnce denies it itself where it needs
        // to.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static GalleryActivity gallery(String id) throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(Harness.app(), GalleryActivity.class).putExtra("GALLERY_ID", id)).setup().get();
        // Lets the AsyncTasks started during setup finish and deliver their results before the
        // test reads the screen.
        Harness.finishAsyncTasks();
        return gallery;
    }

    /** Waits for the cell's thumbnail to be the 160x120 photo rather than the placeholder. */
    static void assertThumbnailLoads(View cell) throws Exception {
        final ImageView image = (ImageView) cell.findViewById(R.id.img);
        // Polled because the photo arrives from another thread; waitFor fails after its 15-second
        // deadline.
        Harness.waitFor("the thumbnail", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
        // Once the photo shows, the cell's progress bar must be hidden.
        assertEquals(View.GONE, cell.findViewById(R.id.galleryProgress).getVisibility());
    }

    @Test
    public void gridShowsTheSitesAlbumsAndOpensThem() throws Exception {
        GalleryActivity gallery = gallery("HOME");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.layoutGallery).getVisibility());
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        ListAdapter albums = grid.getAdapter();
        // The stub HOME list has three albums: index 0 opens sub-albums, and index 1, "Factories",
        // opens photos directly.
        assertEquals(3, albums.getCount());
        View cell = albums.getView(1, null, grid);
        assertEquals("Factories", ((TextView) cell.findViewById(R.id.txtGalleryName)).getText().toString());
        assertEquals("Plants and warehouses", ((TextView) cell.findViewById(R.id.txtGalleryDetails)).getText().toString());
        assertThumbnailLoads(cell);

        // Album 0 has sub-albums, so the click starts SubGalleryActivity with the album name as
        // LABLE and the list under SUB_GALLERY_DETAILS.
        grid.performItemClick(albums.getView(0, null, grid), 0, 0);
        Intent sub = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SubGalleryActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("Corporate Events", sub.getStringExtra("LABLE"));
        @SuppressWarnings("unchecked")
        ArrayList<GalleryImage> subAlbums = (ArrayList<GalleryImage>) sub.getSerializableExtra("SUB_GALLERY_DETAILS");
        assertEquals("Product Launch", subAlbums.get(1).getSubAlbumName());

        // Album 1 has only photos, so its click goes to the viewer with its two photo URLs in
        // order.
        grid.performItemClick(cell, 1, 1);
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoGalleryDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[] {photos + "photo2.png", photos + "photo4.png"}, viewer.getStringArrayExtra("IMG_URL"));
    }

    @Test
    public void anAlbumIdOpensThatAlbumAtOnce() throws Exception {
        GalleryActivity gallery = gallery("gallery3");
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoGalleryDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Hotels", viewer.getStringExtra("LABLE"));
        // After handing over to the viewer, the activity finishes.
        assertTrue(gallery.isFinishing());

        // Without storage the album waits for the permission's answer.
        shadowOf(Harness.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery = gallery("gallery3");
        assertFalse(gallery.isFinishing());
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback is called directly, as the system would, with request code 1000. The grant
        // is set first so a permission check in the activity now passes.
        gallery.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Hotels", shadowOf(gallery).getNextStartedActivity().getStringExtra("LABLE"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void offlineTheAlbumsComeBackFromTheDatabase() throws Exception {
        GalleryActivity online = gallery("HOME");
        ListAdapter fetched = ((GridView) online.findViewById(R.id.gridView)).getAdapter();
        // The offline build reads what the online build stored, so the online one must come first.
        Harness.online(false);
        GalleryActivity offline = gallery("HOME");
        GridView grid = (GridView) offline.findViewById(R.id.gridView);
        ListAdapter stored = grid.getAdapter();
        // Compared field by field rather than as whole Gallery objects.
        assertEquals(fetched.getCount(), stored.getCount());
        for (int i = 0; i < stored.getCount(); i++) {
            Gallery expected = (Gallery) fetched.getItem(i);
            Gallery actual = (Gallery) stored.getItem(i);
            assertEquals(expected.getAlbumName(), actual.getAlbumName());
            assertEquals(expected.getDetails(), actual.getDetails());
            assertEquals(expected.getAlbumUrl(), actual.getAlbumUrl());
            assertEquals(expected.getGalleryId(), actual.getGalleryId());
        }
        // For "Factories", the sub-album values must survive the database round trip unchanged by
        // equals.
        assertEquals(((Gallery) fetched.getItem(1)).getSubAlbums(), ((Gallery) stored.getItem(1)).getSubAlbums());

        // Offline, album 0 must still open its sub-gallery with the stored images, matched by
        // name, image URL and detail URLs.
        grid.performItemClick(stored.getView(0, null, grid), 0, 0);
        Intent sub = shadowOf(offline).getNextStartedActivity();
        assertEquals(SubGalleryActivity.class.getName(), sub.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<GalleryImage> subAlbums = (ArrayList<GalleryImage>) sub.getSerializableExtra("SUB_GALLERY_DETAILS");
        ArrayList<GalleryImage> expected = ((Gallery) fetched.getItem(0)).getImages();
        assertEquals(expected.size(), subAlbums.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getSubAlbumName(), subAlbums.get(i).getSubAlbumName());
            assertEquals(expected.get(i).getImageUrl(), subAlbums.get(i).getImageUrl());
            assertEquals(expected.get(i).getDetailUrls(), subAlbums.get(i).getDetailUrls());
        }
    }
}
