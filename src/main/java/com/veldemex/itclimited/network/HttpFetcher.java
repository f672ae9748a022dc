/*
 * Fetches one URL and keeps the outcome in fields for the getters to read after fetch returns. The
 * body is read only on HTTP 200 and decoded as UTF-8; other codes leave it null without marking a
 * failure. Socket, host and other I/O errors set the failed flag instead of throwing. Fields keep
 * values from earlier calls, because fetch assigns them only as it reaches them.
 */
package com.veldemex.itclimited.network;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

@SuppressLint("DefaultLocale")
public class HttpFetcher {
	
	private ByteArrayOutputStream responseBuffer;
	private InputStream inputStream;
	private int responseCode;
	private String responseBody = null;
	private boolean failed =false;
	private String responseMessage=null;
	
	public HttpFetcher(){
	}
	public int getResponseCode() {
		// HttpURLConnection reports -1 when the reply is not valid HTTP; that reads as 0, the same
		// as a fetch that never got a code.
		return (responseCode != -1) ? responseCode:0;
	}
	
	public void fetch(String url)
	{
		
		HttpURLConnection httpURLConnection = null;
		try {

			
			URL requestUrl = new URL(url);
			System.out.println("URL>>"+url);
			URLConnection urlConnection = requestUrl.openConnection();
			urlConnection.setRequestProperty("METHOD", "GET");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpURLConnection = (HttpURLConnection) urlConnection;
			// Only the connect wait is bounded, at 120000 ms (two minutes).
			httpURLConnection.setConnectTimeout(120000);
			responseCode = httpURLConnection.getResponseCode();
			responseMessage = httpURLConnection.getResponseMessage();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = httpURLConnection.getInputStream();
				responseBuffer = new ByteArrayOutputStream();
			
				int bytesRead;
				byte[] buffer = new byte[1024];

				while (true) {
					bytesRead = inputStream.read(buffer);
					if (-1 == bytesRead)
						break;
					
					// The bytes are decoded as UTF-8 once they are all read, so a multibyte
					// character split across chunks stays whole.
					responseBuffer.write(buffer, 0, bytesRead);

				}
				responseBody = responseBuffer.toString("UTF-8");
				System.out.println("Response>>"+responseBody);

			}
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			failed = true;
		} catch (SocketException se) {
			se.printStackTrace();
			failed = true;
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			failed = true;
		} catch (IOException ex) {
			// The subclasses are caught first, as Java requires. This last branch sets the flag
			// without printing, and finally still runs after the return.
			failed = true;
			return;
		}
		finally {

			if (httpURLConnection != null) {
				try {
					httpURLConnection.disconnect();
				} catch (Exception ex) {
				}
			}
			try {
				if (inputStream != null) {

					inputStream.close();
				}
			} catch (Exception ex) {
			}
		}
		
	}
	
	public String getResponseMessage() {
		return responseMessage;
	}
	
	public String getResponseBody() {
		return responseBody;
	}
	
	public boolean hasFailed() {
		return failed;
	}

}
