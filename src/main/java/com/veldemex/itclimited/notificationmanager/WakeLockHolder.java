/*
 * Holds one static wake lock. release frees it if present and clears the field, so repeated calls
 * do nothing.
 */
package com.veldemex.itclimited.notificationmanager;

import android.annotation.SuppressLint;
import android.os.PowerManager;

@SuppressLint("Wakelock")
public abstract class WakeLockHolder {  
    private static PowerManager.WakeLock wakeLock = null;  
  
    public static void release() {  
        if( wakeLock != null ) {  
        	wakeLock.release();  
        }  
        WakeLockHolder.wakeLock = null;
    }  
}
