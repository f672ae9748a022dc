/*
 * Maps image URLs to files in one cache directory. It uses an app folder on external storage when
 * that is mounted, and the internal cache otherwise.
 */
package com.veldemex.itclimited.photogallery;

import android.content.Context;
import android.os.Environment;

import com.veldemex.itclimited.download.AppConstants;

import java.io.File;

public class ImageFileCache {    
    private File cacheDir;
    
    public ImageFileCache(Context context){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	cacheDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName + "/images/gallery");
        } else {
        	cacheDir = context.getCacheDir();
        }
        
        if(!cacheDir.exists()) {
        	cacheDir.mkdirs();
        }
    }
    
    public File getFileFor(String url) {
        // The name is the URL's hashCode in decimal, possibly negative, so URLs with equal hashes
        // share one file.
        final String filename = String.valueOf(url.hashCode());
        File file = new File(cacheDir, filename);
        return file;
    }
    
    public void clear() {
        File[] files = cacheDir.listFiles();
        if(files == null) {
            return;
        }
        // Only direct entries are removed; File.delete fails on a non-empty subdirectory.
        for(File f : files) {
            f.delete();
        }
    }
}
