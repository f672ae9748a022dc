/*
 * Handles push events delivered through the GCM base service. Each callback logs the event and
 * broadcasts a short text through DocumentHelper. onRegistered also hands the registration ID to
 * RegistrationSender, and onMessage turns the payload's "message" extra into a status bar
 * notification. The two notification builders share a rotating ID kept in the app's shared
 * preferences, which onMessage loads into a static field before either builder runs. Tapping a
 * notification opens PushAlertActivity with the message text.
 */
package com.veldemex.itclimited.notificationmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.DocumentHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Push handler built on GCMBaseIntentService; the overrides are the callbacks that base class invokes.
 */
public class GCMIntentService extends GCMBaseIntentService{
	/**
	 * Assigned only in onMessage, and the ID getter and setter dereference it, so they work only
	 * after onMessage has run in this process.
	 */
	private static SharedPreferences sharedPrefs;
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	public static int getNotificationId() {
		// Defaults to 0 when nothing is stored yet, so the first notification gets ID 0.
		return sharedPrefs.getInt("NOTIFICATION_ID", 0);
	}
	
	public static void setNotificationId(int id) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("NOTIFICATION_ID", id);
		// commit writes synchronously, so the next read already sees the new value.
		editor.commit();
	}
	
	/**
	 * Path onMessage takes below ICE_CREAM_SANDWICH. It builds the notification with the
	 * deprecated constructor, where the message doubles as ticker text, and adds sound, vibration
	 * and auto-cancel.
	 */
	@SuppressWarnings("deprecation")
	private static void showNotification(Context context, String msg) {
    	long when = System.currentTimeMillis();
    	NotificationManager mNotificationManager = (NotificationManager) context
    		    .getSystemService(Context.NOTIFICATION_SERVICE);    	
    	Notification notification = new Notification(R.drawable.ic_launcher, msg, when);    	
    	String title = context.getString(R.string.app_name);     	
    	
    	String packageName = context.getPackageName();
    	Intent notificationIntent = new Intent();
    	notificationIntent.setClassName(packageName, "com.veldemex.itclimited.notificationmanager.PushAlertActivity");
    	// CLEAR_TOP with SINGLE_TOP reuses a PushAlertActivity already on top instead of stacking
    	// another one. NEW_TASK lets it start from a non-activity context.
    	notificationIntent.setFlags(
    			Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK); 
    	
        notificationIntent.putExtra("MESSAGE", msg);
        
        // Uses the stored ID and stores the next one, wrapping after 99. For example, stored 99
        // gives this notification ID 99 and stores 0, so at most 100 IDs circulate.
        int notificationID = getNotificationId();
        int nextID = notificationID + 1;
        if(nextID>99)
        {
        	nextID = 0;
        }
        setNotificationId(nextID);
        // The notification ID serves as request code, which keeps the pending intents of different
        // IDs distinct so each carries its own MESSAGE extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID,
                notificationIntent, 0);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        // Only API levels below HONEYCOMB set the event info, and they do it through reflection;
        // setLatestEventInfo is looked up at runtime. The notification is posted after it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
        	notification.icon = R.mipmap.ic_launcher;
        	try {
				Method method = notification.getClass().getMethod("setLatestEventInfo", 
						Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
				// The content text is passed as null, so only the title is set as event text.
				method.invoke(notification, context, title, null, pendingIntent);
			} catch (NoSuchMethodException ex) {
				Log.w(GCMIntentService.class.getSimpleName(), "Method not found", ex);
			} catch (IllegalAccessException ex) {
				Log.w(GCMIntentService.class.getSimpleName(), "Method not found", ex);
			} catch (IllegalArgumentException ex) {
				Log.w(GCMIntentService.class.getSimpleName(), "Method not found", ex);
			} catch (InvocationTargetException ex) {
				Log.w(GCMIntentService.class.getSimpleName(), "Method not found", ex);
			}
		} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			@SuppressWarnings("unused")
			Notification myNotification = new Notification.Builder(context)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(title)
					.build();		
		}        
        // Posting under an ID that is already showing replaces that notification.
        mNotificationManager.notify(notificationID, notification);
    }
	
	/**
	 * Path used from ICE_CREAM_SANDWICH on. It builds through NotificationCompat with the default
	 * notification tone and auto-cancel, and hands title and message to the activity under TITLE,
	 * NOTE and MESSAGE.
	 */
	static private void showRichNotification(Context context, String message) {
    	String title = context.getResources().getString(R.string.app_name);
        String packageName = context.getPackageName();
        
        Intent notificationIntent = new Intent();
    	notificationIntent.setClassName(packageName, "com.veldemex.itclimited.notificationmanager.PushAlertActivity");
    	notificationIntent.setFlags(
    			Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.putExtra("TITLE", title);
        notificationIntent.putExtra("NOTE", message);
        notificationIntent.putExtra("MESSAGE", message);  
        Uri alertTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Same 0 to 99 rotation as showNotification, sharing the same stored counter.
        int notificationID = getNotificationId();
        int nextID = notificationID + 1;
        if(nextID>99)
        {
        	nextID = 0;
        }
        setNotificationId(nextID);
        
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with the same
        // request code, so a reused ID opens the newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);        
        
        // Built with the support library's compat notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title)
        	   .setContentText(message)
        	   .setSound(alertTone)
        	   .setSmallIcon(R.drawable.ic_launcher)
        	   .setAutoCancel(true)
        	   .setContentIntent(contentIntent);
        Notification n = builder.build();
        mNotificationManager.notify(notificationID, n);
    }
	
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");
		// The server's count is formatted into the text; for example, total 5 reads "server
		// deleted 5 pending messages!".
		DocumentHelper.broadcastMessage(context, String.format("From GCM: server deleted %1$d pending messages!", total));
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message");        
        // Must happen before either notification helper runs, since both read and write the
        // counter through this field.
        sharedPrefs = context.getSharedPreferences(AppConstants.storeName, Context.MODE_PRIVATE);
        Bundle extras = intent.getExtras();
		String alertText = extras.getString("message");
        DocumentHelper.broadcastMessage(context, alertText);
        // Devices from ICE_CREAM_SANDWICH up get the compat-built notification, and older ones
        // take the legacy path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	showRichNotification(context, alertText);
        } else {
        	showNotification(context, alertText);
        }
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		DocumentHelper.broadcastMessage(context, String.format("From GCM: recoverable error (%1$s)", errorId));
		// The base class's answer is returned unchanged, so its retry decision stands.
		return super.onRecoverableError(context, errorId);
	}
	
	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
		DocumentHelper.broadcastMessage(context, "From GCM: error");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "Device registered");
        DocumentHelper.broadcastMessage(context, "Your device registred with GCM");
        RegistrationSender sender = new RegistrationSender();        
        // The server call runs on an AsyncTask, and the ID is saved locally only if the server
        // confirms it.
        sender.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device unregistered");
		DocumentHelper.broadcastMessage(context, "Unregistered");
	}
}
