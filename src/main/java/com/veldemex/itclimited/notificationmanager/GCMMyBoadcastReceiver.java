/*
 * Points the GCM broadcast receiver at GCMIntentService, which then handles the incoming GCM
 * intents.
 */
package com.veldemex.itclimited.notificationmanager;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMMyBoadcastReceiver extends GCMBroadcastReceiver {
	@Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.veldemex.itclimited.notificationmanager.GCMIntentService";
    }
}
