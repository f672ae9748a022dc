/*
 * Shows a pushed message as a titleless dialog-style screen. The text comes from the "MESSAGE"
 * extra set by the notification intents, and the heading is always the app name. The cancel button
 * returns the user to SplashActivity and closes this screen.
 */
package com.veldemex.itclimited.notificationmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.itclimited.SplashActivity;

public class PushAlertActivity extends Activity implements View.OnClickListener {

	private void populateDialog() {		
		Button btn = (Button) findViewById(R.id.btnCancel);
		btn.setOnClickListener(this);
		Intent intent = getIntent();		
		String message = intent.getStringExtra("MESSAGE");
		
		TextView titleTxt = (TextView) findViewById(R.id.dialogTitle);		
		titleTxt.setText(R.string.app_name);
		TextView bodyTxt = (TextView) findViewById(R.id.dialogMessage);
		bodyTxt.setText(message);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnCancel: {
				Intent intent = new Intent(this, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// requestWindowFeature must precede setContentView. populateDialog must follow it, because
    	// the views it looks up exist only once the layout is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailog_notification_display);
        populateDialog();
     }
}
