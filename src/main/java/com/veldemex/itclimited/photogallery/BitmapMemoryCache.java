package com.veldemex.itclimited.photogallery;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a cached key
 * can still return null.
 */
public class BitmapMemoryCache {    
    private Map<String, SoftReference<Bitmap>> cache =
    Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    
    public Bitmap getBitmap(String url) {
        // Checking the key and then reading it are separate calls, so a concurrent clear() between
        // them makes ref null.
        if (!cache.containsKey(url)) {
            return null;
        }
        SoftReference<Bitmap> ref = cache.get(url);
        return ref == null ? null : ref.get();
    }
    
    public void clear() {
    	cache.clear();
    }
    
    public void put(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference<Bitmap>(bitmap));
    }      
}
