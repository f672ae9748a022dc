/*
 * Returns two three-element string arrays: key names, and values built around the given
 * registration id.
 */
package com.veldemex.itclimited.parsing;

public class PushKeys
{

	public String[] getPushKeys()
	{
		String arr[]={"DeviceToken","DeviceType","ItcPushDeviceDataAuthKey"};
		return arr;
		
		
	}
	public String[] getAuthParams(String registrationId)
	{
		String arr[]={registrationId,"2","YOUR_PUSH_AUTH_KEY"};
		return arr;
		
	}

}
