/*
 * Reports a GCM registration ID to the app's admin server in the background. When the server's
 * body is "True", it stores the ID in shared preferences under AppConstants.pushIdKey. Each
 * register call starts a fresh AsyncTask, the task's string parameters are ignored, and any
 * failure is only printed.
 */
package com.veldemex.itclimited.notificationmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.download.Urls;
import com.veldemex.itclimited.network.HttpRequest;
import com.veldemex.itclimited.parsing.PushKeys;

import java.net.HttpURLConnection;

public class RegistrationSender {
	private class RegistrationTask extends AsyncTask<String, Void, Void> {
		String regId = "";
		Context context;
		
		public RegistrationTask(String regId, Context context) {
			this.regId = regId;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		protected Void sendRegistration(String... params) {
			try {
				PushKeys pushkeys = new PushKeys();
				HttpRequest request = new HttpRequest();
				String[] keys = pushkeys.getPushKeys();
				// Parameter names come from PushKeys, and their values are built from the
				// registration ID.
				request.sendGetRequest(keys, pushkeys.getAuthParams(this.regId), Urls.appAdminUrl);
				// No timeout, status 200 and reason phrase "OK" must all hold before the body is
				// even examined; otherwise nothing is saved.
				if (!request.isTimedOut()) {
					if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
						if (request.getResponseMessage().equals("OK")) {								
							String response = request.getResponseBody();
							saveRegistrationResult(response, context, regId);									
						}
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onUploadFinished(Void params) {
		}
		
		@Override
		protected Void doInBackground(String... params) {
			return sendRegistration(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			onUploadFinished(result);
		}
	}
	
	private void saveRegistrationResult(String response, Context context, String regId) {
		// Compared ignoring case, so "true" also counts. A null or any other body leaves the
		// stored ID unchanged.
		if ((response != null) && (response.equalsIgnoreCase("True"))) {
			SharedPreferences pref = context.getSharedPreferences(AppConstants.storeName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
	        editor.putString(AppConstants.pushIdKey, regId);
	        editor.commit();
		}
	}
	
	public void register(Context context, String regId) {
		RegistrationTask task = new RegistrationTask(regId, context);
		task.execute("");
	}
}
