/*
 * Shows a splash screen while a background task downloads a required version number and a list of
 * menu labels, then stores the labels in a local SQLite table and decides where to go next. When
 * the server returns a positive version, the installed versionCode is compared with it: equal or
 * higher opens HomeActivity at once, lower shows an update dialog. A version of 0 opens
 * HomeActivity after a fixed delay. Alongside this, onCreate starts GCM push registration unless
 * shared preferences already hold a push id. Network and parse failures are swallowed and show up
 * only as a zero version or an empty label list.
 */
package com.veldemex.itclimited.itclimited;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.activity.HomeActivity;
import com.veldemex.itclimited.database.GalleryDao;
import com.veldemex.itclimited.model.MenuLabel;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.LoadingDialog;
import com.veldemex.itclimited.download.Urls;
import com.veldemex.itclimited.network.HttpFetcher;
import com.veldemex.itclimited.notificationmanager.RegistrationSender;
import com.veldemex.itclimited.notificationmanager.WakeLockHolder;
import com.veldemex.itclimited.parsing.JsonParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SplashActivity extends Activity
{

	/**
	 * Holds the background task that sends an existing registration id to the push server; its
	 * onPostExecute sets this back to null.
	 */
	private AsyncTask<Void, Void, Void> registerTask;
	// Used to reset the WakeLock
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver()
	{
		// Releases the shared wake lock on each DISPLAY_MESSAGE broadcast; registerPush registers
		// this receiver and onDestroy unregisters it.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			WakeLockHolder.release();
		}
	};

	/**
	 * Milliseconds that openHomeAfterDelay waits; being protected, a subclass can change it.
	 */
	protected int splashDelay = 1000; // 1 sec
	
	
	/**
	 * Yields 0 when the JSON is missing androidPhone.version or cannot be parsed, and LoadDataTask
	 * treats 0 as "skip the version check".
	 */
	private int parseVersion(String json)
	{
		return new JsonParser().parseVersion(json);
	}

	/**
	 * Runs on its own thread so the pause does not block the UI; the navigation sits in finally,
	 * so home still opens if the wait is interrupted.
	 */
	private void openHomeAfterDelay()
	{
		// start thread
		Thread splashThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Splash screen pause time
					synchronized (this)
					{
						// wait needs the monitor of the thread object, hence the synchronized
						// block; nothing calls notify, so it returns after the timeout.
						wait(splashDelay);
					}
				}
				catch (InterruptedException e)
				{
					// do nothing
				}
				finally
				{
					Intent i = new Intent();
					i.setClass(SplashActivity.this, HomeActivity.class);
					startActivity(i);
					SplashActivity.this.finish();
					SplashActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		};
		splashThread.start();
	}

	/**
	 * Appends to the list it is given; entries already there are kept.
	 */
	private void loadMenuLabels(String json, ArrayList<MenuLabel> labels)
	{
		new JsonParser().parseMenu(labels, json);
	}

	/**
	 * Adds labels only on a successful fetch with code 200 and a reason phrase of exactly "OK";
	 * any other outcome leaves menuItems unchanged, which for LoadDataTask means empty, and
	 * saveMenu reads that as "keep the stored menu".
	 */
	private void fetchMenu(ArrayList<MenuLabel> menuItems)
	{
		try
		{
			HttpFetcher httpFetcher = new HttpFetcher();
			httpFetcher.fetch(Urls.menuLabelJsonUrl);
			if (httpFetcher.hasFailed())
				return;
			if (httpFetcher.getResponseCode() != HttpURLConnection.HTTP_OK)
				return;
			if (!httpFetcher.getResponseMessage().equals("OK"))
				return;

			loadMenuLabels(httpFetcher.getResponseBody(), menuItems);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Every failed check returns 0, and an exception after the fetch also leaves 0, so callers
	 * cannot tell "no network" from "bad JSON".
	 */
	private int fetchRequiredVersion()
	{
		int requiredVersion=0;
		try
		{
			HttpFetcher httpFetcher = new HttpFetcher();
			httpFetcher.fetch(Urls.versionJsonUrl);
			if (httpFetcher.hasFailed())
				return 0;
			if (httpFetcher.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 0;
			if (!httpFetcher.getResponseMessage().equals("OK"))
				return 0;
			String response=httpFetcher.getResponseBody();
			requiredVersion=parseVersion(response);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return requiredVersion;
	}

	/**
	 * A non-empty list replaces every stored label; an empty list keeps the existing rows and
	 * seeds defaults only into an empty table. Example: first launch offline, table empty, eleven
	 * defaults inserted; a later offline launch keeps whatever was stored before.
	 */
	private void saveMenu(ArrayList<MenuLabel> menuItems)
	{
		try
		{
			GalleryDao galleryDao = new GalleryDao(this);
			galleryDao.createMenuLabelTable();
			if (menuItems.size() > 0)
			{
				galleryDao.clearMenuLabels();
				galleryDao.insertMenuLabels(menuItems);
			}
			else
			{
				Cursor cursor = galleryDao.getMenuLabels();
				if (cursor.getCount() < 1)
				{
					// Fills the same empty list that came in and returns it.
					menuItems = buildDefaultMenu(menuItems);
					galleryDao.insertMenuLabels(menuItems);
				}
				cursor.close();
			}
			galleryDao.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends eleven fixed labels in order, with positions 0 to 10; the embedded newlines break
	 * the label text into two lines.
	 */
	private ArrayList<MenuLabel> buildDefaultMenu(ArrayList<MenuLabel> menuItems)
	{

		MenuLabel menuLabel = new MenuLabel();
		menuLabel.setMenuName("BUSINESSES \n& BRANDS");
		menuLabel.setPosition(0);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("SUSTAINABILITY");
		menuLabel.setPosition(1);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("INVESTOR \nRELATIONS");
		menuLabel.setPosition(2);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("MEDIA \nRELEASES");
		menuLabel.setPosition(3);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("ACME IN THE \nNEWS");
		menuLabel.setPosition(4);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("FINANCIAL \nRESULTS");
		menuLabel.setPosition(5);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("CORPORATE \nPRESENTATION");
		menuLabel.setPosition(6);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("QUICK \nDOWNLOADS");
		menuLabel.setPosition(7);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("ACME SHARE \nPRICE ON NSE");
		menuLabel.setPosition(8);
		menuItems.add(menuLabel);

		menuLabel = new MenuLabel();
		menuLabel.setMenuName("ACME SUSTAINABILITY APP");
		menuLabel.setPosition(9);
		menuItems.add(menuLabel);
		
		menuLabel = new MenuLabel();
		menuLabel.setMenuName("ACME AT A GLANCE");
		menuLabel.setPosition(10);
		menuItems.add(menuLabel);

		return menuItems;
	}
	
	/**
	 * Runs on the UI thread. After the push-id check it either starts a GCM registration, reports
	 * an id already known to the server, or sends an existing id to the push server in the
	 * background. A caught exception falls through to the toast at the end.
	 */
	private void registerPush()
	{
		String msg = "Unable to Configure for push notification.";
		try
		{
			SharedPreferences preferences = getSharedPreferences(AppConstants.storeName, Context.MODE_PRIVATE);
			String refPushKey = preferences.getString(AppConstants.pushIdKey, "");
			// A non-empty stored push id ends the method with no checks, no receiver and no toast.
			if (refPushKey.length() > 0)
			{
				return;
			}

			// checkDevice throws UnsupportedOperationException when GCM is unavailable, which
			// selects the second toast message.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			// Registered only after the push-id check; onDestroy wraps its unregister in a try
			// because this line may not have run.
			registerReceiver(messageReceiver, new IntentFilter("com.veldemex.itcinformation.DISPLAY_MESSAGE"));
			final String registrationId = GCMRegistrar.getRegistrationId(this);
			// Not yet registered with GCM
			if (registrationId.equals(""))
			{

				// register only starts the GCM request, so no id exists yet and nothing is sent to
				// the push server here.
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				return;
			}
			if (GCMRegistrar.isRegisteredOnServer(this))
			{
				Toast.makeText(getApplicationContext(), "Already registered with GCM", Toast.LENGTH_LONG).show();
				return;

			}
			// The id is known but not yet on the server, so it is sent off the UI thread.
			registerTask = new AsyncTask<Void, Void, Void>()
			{

				@Override
				protected Void doInBackground(Void... params)
				{
					// Register with the push server
					RegistrationSender registrationSender = new RegistrationSender();
					registrationSender.register(SplashActivity.this, registrationId);
					return null;
				}

				void clearRegisterTask(Void result)
				{
					registerTask = null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					clearRegisterTask(result);
				}

			};
			registerTask.execute(null, null, null);

			return;

		}
		catch (UnsupportedOperationException e)
		{
			msg = "Device does not configure for push notification.";
		}
		catch (Exception e)
		{
		}

		// Reached only after an exception; every successful path returns earlier.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * The load task and push registration start one after the other without waiting on each other;
	 * the next screen is chosen only when LoadDataTask finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		// Orientation is locked only when the boolean resource portrait_only is true.
		if (getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// start loading data
		new LoadDataTask().execute("");

		// register for push notification in background
		registerPush();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	/**
	 * Exceptions, such as unregistering a receiver that was never registered, are only logged, so
	 * super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{

			unregisterReceiver(messageReceiver);
			GCMRegistrar.onDestroy(this);
		}
		catch (Exception e)
		{
			Log.e("UnRegisterReceiverError", "> " + e.getMessage());
		}
		super.onDestroy();
	}
	
	/**
	 * Shows a loading dialog the user cannot cancel and fetches the version and menu off the UI
	 * thread, then saves the menu and picks the next screen on the UI thread. The fields are
	 * written in doInBackground and read in onPostExecute, and AsyncTask runs these in that order.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, Void>
	{
		ArrayList<MenuLabel> menuItems;
		LoadingDialog dialog;
		int requiredVersion=0;
		
		public LoadDataTask()
		{
			// Built in the constructor, so on the thread that creates the task, which is the UI
			// thread in onCreate.
			dialog=new LoadingDialog(SplashActivity.this, "");
			menuItems=new ArrayList<MenuLabel>();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			requiredVersion=fetchRequiredVersion();
			// fetch menu and it's labels from the server
			fetchMenu(menuItems);
			return null;
		}
		
		@Override
		protected void onPreExecute()
		{
			// Show Dialog as long as the network task is running
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
        	dialog.dismiss();
        	
			// save menu in a sqlite table
			saveMenu(menuItems);
    		
    		// 0 means the version fetch or parse failed, so the check is skipped and home opens
    		// after splashDelay.
    		if(requiredVersion > 0)
    		{
    	    	// Fallback used only if looking up the package fails.
    	    	int currentVersion=1;  
    			try
    			{
    				currentVersion = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).versionCode;
    			}
    			catch (PackageManager.NameNotFoundException e1)
    			{
    				e1.printStackTrace();
    			}
    			
    			// Example: required 5 with installed 5 opens home; installed 4 shows the update
    			// dialog.
    			if(currentVersion >= requiredVersion)
    			{
    				Intent intent = new Intent();
    				intent.setClass(SplashActivity.this, HomeActivity.class);
    				startActivity(intent);
    				finish();
    				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    			}
    			else
            	{
   				    // Update opens marketUrl but leaves this activity open; Cancel finishes it.
   				    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
            		alertDialogBuilder.setTitle("Update Alert").setMessage("An updated version of Acme application is available. Please update to continue.")
            		   .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                              
                        	   	Intent i = new Intent(Intent.ACTION_VIEW);
                        	   	i.setData(Uri.parse(Urls.marketUrl));
                        	   	startActivity(i);
                            }

                        })
            			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which){
                     finish();
		           }
		       })
		 		.show();
    			}
        	}
    		else
         {
   	           openHomeAfterDelay();
         }
        	
		}
		
	}


}
