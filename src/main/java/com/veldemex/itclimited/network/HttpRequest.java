/*
 * Sends a GET built from name and value arrays and keeps the code, message and body in fields for
 * the getters. The body is the response's lines joined with the line breaks removed. A code other
 * than 200 leaves the body empty, and an exception before that point leaves it null.
 */
package com.veldemex.itclimited.network;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpRequest {

	@SuppressLint("DefaultLocale")
	public HttpRequest() {
	}
	
	private String responseBody = null;
	private int responseCode = 0;
	private boolean timedOut =false;
	private String responseMessage = null;
	
	@SuppressLint({ "DefaultLocale" })
	public void sendGetRequest(String[] httpParamName,String[] httpParamValue,String url) {
		URL httpUrl = null;
		HttpURLConnection httpURLConnection = null;
		StringBuilder result = new StringBuilder();
		int length = 0;
		try {
			// Pairs are counted by the names array, so the values array must be at least as long;
			// a shorter one throws, and the last catch takes it.
			length = (httpParamName!=null && httpParamValue!=null) ?httpParamName.length:0;
			String httpParam = "";
			for(int i=0;i<length;i++) {
				// Pairs are appended unencoded, each followed by "&": url "x?" with a=1 and b=2
				// becomes "x?a=1&b=2&".
				httpParam += httpParamName[i]+"="+httpParamValue[i]+"&";
			}
			String fullUrl = url + httpParam;
			Log.d("HttpRequestURL", fullUrl);

			System.out.println("URL>>"+fullUrl);

			httpUrl = new URL(fullUrl);
			httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
			httpURLConnection.setAllowUserInteraction(false);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.connect();
			responseCode = httpURLConnection.getResponseCode();
			responseMessage = httpURLConnection.getResponseMessage();
			if(httpURLConnection.getResponseCode()== HttpURLConnection.HTTP_OK){
				InputStream inputStream = httpURLConnection.getInputStream();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				
				while((line = reader.readLine()) != null) {
					
					result.append(line);
				}
				reader.close();

			}
			responseBody = result.toString();
			httpURLConnection.disconnect();
			

		}catch(SocketTimeoutException exTimeout) {
			// Any socket error sets this flag, not only a timeout.
			timedOut = true;
			exTimeout.printStackTrace();
		}catch (SocketException exc) {
			timedOut = true;
			exc.printStackTrace();	
			
		}catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
	}

	public boolean isTimedOut() {
		return timedOut;
	}
	
	public String getResponseMessage() {
		return responseMessage;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public String getResponseBody() {
		return responseBody;
	}
}
