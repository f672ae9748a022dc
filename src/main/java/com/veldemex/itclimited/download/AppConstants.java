/*
 * Holds values shared across the app: store and key names, the app's display name, numeric codes
 * and external-storage directory paths. MenuHelper compares a screen's start position with
 * homePosition to decide whether that screen is home.
 */
package com.veldemex.itclimited.download;

import android.os.Environment;

public class AppConstants {
	
	public static String emptyText = "";
	public static String storeName = "itclimited_store";
	public static String pushIdKey = "push_registration_id";
	public static String appName = "ACME PORTAL";	
	
	public static int homePosition = 100;
	public static int defaultCode = 0;
	public static int codeOne = 1;
	public static int codeSeven = 7;
	public static int codeFive = 5;
	public static int codeSix = 6;
	public static int codeFour = 4;
	public static int codeThree = 3;
	public static int codeTwo = 2;	
	public static int codeEight = 8;
	public static int codeNine = 9;
	public static int codeEleven = 11;
	public static int codeTen = 10;	
	public static int codeTwelve = 12;
	
	/**
	 * Both directory paths are built once, when the class loads, from the external storage root at
	 * that time. documentsDir embeds appName, so a later change to appName does not reach it.
	 */
	public static String documentsDir = Environment.getExternalStorageDirectory()+"/"+appName+"/Documents";
	public static String crashDir = Environment.getExternalStorageDirectory()+"/ACME INFO/Crash_directory";	
}
