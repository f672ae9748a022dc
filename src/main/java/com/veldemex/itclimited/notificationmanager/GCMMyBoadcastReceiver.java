package com.veldemex.itclimited.notificationmanager;

import android.content.Context;

public class GCMMyBoadcastReceiver extends com.a.b.a.b {
	@Override
    protected String a(Context context) {
        // The returned string names the service class the base receiver should use for incoming
        // intents.
        return "com.veldemex.itcir.notificationmanager.GCMIntentService";
    }
}
