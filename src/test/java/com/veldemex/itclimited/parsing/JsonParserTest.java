package com.veldemex.itclimited.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldemex.itclimited.model.Gallery;
import com.veldemex.itclimited.model.MenuLabel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    private final JsonParser parser = new JsonParser();

    @Test
    public void gallery1NestsSubAlbumsWhileOtherAlbumsHoldPhotoUrls() {
        String json = "[{albumName:'Events',details:'d',albumUrl:'e.png',albumId:'GALLERY1',photoAlbum:"
                + "[{albumName:'Launch',albumUrl:'l.png',photoAlbum:['l1.png','l2.png']}]},"
                + "{albumName:'Hotels',details:'h',albumUrl:'h.png',albumId:'gallery2',photoAlbum:['h1.png','h2.png']}]";
        ArrayList<Gallery> albums = parser.parseAlbums(new ArrayList<Gallery>(), json);
        assertEquals(2, albums.size());
        Gallery events = albums.get(0);
        assertTrue(events.getSubAlbums().isEmpty());
        assertEquals("Launch", events.getImages().get(0).getSubAlbumName());
        assertEquals("l.png", events.getImages().get(0).getImageUrl());
        assertEquals(Arrays.asList("l1.png", "l2.png"), events.getImages().get(0).getDetailUrls());
        Gallery hotels = albums.get(1);
        assertEquals("gallery2", hotels.getGalleryId());
        assertEquals(Arrays.asList("h1.png", "h2.png"), hotels.getSubAlbums());
        assertTrue(hotels.getImages().isEmpty());
    }

    @Test
    public void versionAndMenuShapes() {
        assertEquals(3, parser.parseVersion("{\"androidPhone\":{\"version\":3}}"));
        assertEquals(0, parser.parseVersion("{\"iPhone\":{\"version\":3}}"));
        ArrayList<MenuLabel> labels = new ArrayList<MenuLabel>();
        parser.parseMenu(labels, "{\"Menu_Label\":[{\"LabelName\":\"NEWS\",\"Position\":4}]}");
        assertEquals("NEWS", labels.get(0).getMenuName());
        assertEquals(4, labels.get(0).getPosition());
    }

    @Test
    public void badInputKeepsWhatParsed() {
        ArrayList<Gallery> albums = new ArrayList<Gallery>();
        albums.add(new Gallery());
        parser.parseAlbums(albums, "Service Unavailable");
        assertEquals(1, albums.size());
        parser.parseAlbums(albums, "[{albumName:'A',details:'',albumUrl:'',albumId:'a',photoAlbum:[]},{albumName:'B'}]");
        assertEquals(1, albums.size());
        assertEquals("A", albums.get(0).getAlbumName());

        ArrayList<MenuLabel> labels = new ArrayList<MenuLabel>();
        parser.parseMenu(labels, "{\"Menu_Label\":[{\"LabelName\":\"NEWS\",\"Position\":4},{\"LabelName\":\"X\"}]}");
        assertEquals(1, labels.size());
    }
}
