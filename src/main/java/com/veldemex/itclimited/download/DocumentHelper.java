/*
 * Opens documents and web links for the app and shows its simple dialogs. downloadDocument picks a
 * path: with no mounted external storage it opens the URL through a viewer prefix from Urls;
 * online it saves the file under AppConstants.documentsDir with FileDownloadTask; offline it
 * reopens an earlier copy if there is one. The task shows a DownloadProgressFragment before it
 * starts and feeds it percentages while copying bytes on a background thread. When it finishes it
 * either opens the file with openDocument or deletes the file and shows an alert. The Context
 * given to the constructor is shared by all of this and must be a FragmentActivity for a download
 * to start.
 */
package com.veldemex.itclimited.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.veldemex.itclimited.R;
import com.veldemex.itclimited.network.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;


public class DocumentHelper {
	
	/**
	 * Captured once when the class loads, so a later change to the HttpsURLConnection default does
	 * not affect it.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	private Context context;	
	
	public DocumentHelper(Context context){
		this.context = context;
	}
	
	
	/**
	 * Sends an implicit broadcast; a receiver registered for this action reads the text from the
	 * "message" extra.
	 */
	public static void broadcastMessage(Context context, String message) {		
		Intent intent = new Intent("com.veldemex.itcinformation.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
	
	public static void showAlert(Context context, String title, String message, String button){
		new AlertDialog.Builder(context).setTitle(title)
		.setMessage(message)
		.setPositiveButton(button, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {						
				
			}
		})
		.show();
	}
	
	/**
	 * Only the positive button runs action; the negative one just closes the dialog.
	 */
	public static void showConfirm(Context context, String title, String message, String positive ,String negative, final ConfirmAction action){
		new AlertDialog.Builder(context).setTitle(title)
		.setMessage(message)
		.setPositiveButton(positive, new DialogInterface.OnClickListener() {			
			
			public void onClick(DialogInterface dialog, int which) {						
				action.onConfirm();
			}
		})
		.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.show();
	}

	public void openUrl(String url){
		if(url != null){
			String scheme = "";
			if(!url.startsWith("http://") && !url.startsWith("https://")){
				scheme = "http://";
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + url));
			context.startActivity(intent);
		}
	}
	
	
	public void openDocument(String path){
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(path);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {    
			    Uri fileUri = FileProvider.getUriForFile(context,  "com.veldemex.itclimited.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Only a path ending in ".xls" is typed as Excel; any other path, even ".doc", is
				// sent as PDF.
				intent.setDataAndType(fileUri, path.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");	
			}else{
				intent.setDataAndType(Uri.fromFile(file), path.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");	
			}
			// The chooser is made once the data and flags are set, so it hands the read grant on
			// to the chosen app.
			Intent intentChooser = Intent.createChooser(intent, "Open File");
			
			context.startActivity(intentChooser);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
			
			// Shown when starting the chooser throws ActivityNotFoundException; choosing Yes opens
			// a store listing through a market: URI.
			showConfirm(context, "Example Corp", "No Pdf viewer found. Do you want to download one from Android Market?", 
					"Yes, Please","No, Thanks", new ConfirmAction() {
						
						@Override
						public void onConfirm() {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id=com.infraware.polarisoffice.entbiz.gd"));
							context.startActivity(marketIntent);
						}
					});
		}
	}
	
	public interface ConfirmAction{
		void onConfirm();
	}
	
	public void downloadDocument(String url){		
		// Takes the text after the last slash as the file name, e.g. ".../docs/report.pdf" gives
		// "report.pdf"; a URL with no slash is used whole.
		String fileName = url.contains("/") ? url.substring(url.lastIndexOf("/") + 1) : url;
		
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		if(!isSDCardAvailable){
			openUrl(Urls.googleViewerUrl + url);
			return;
		}
		
		File documentsDir = new File(AppConstants.documentsDir);
		if(!documentsDir.exists()){
			documentsDir.mkdirs();
		}
		
		
		File dest = new File(documentsDir, "/" + fileName);
		// When online, the file is always fetched again and overwrites any earlier copy; an
		// existing copy is reused only when offline.
		if(NetworkUtil.isNetworkAvailable(context)){
			try
			{
				FileDownloadTask task = new FileDownloadTask(url, dest.getAbsolutePath());
				// The task keeps a reference to itself so that onPreExecute can pass it to the
				// progress fragment for cancelling; this must happen before execute, which runs
				// onPreExecute.
				task.setDownloadTask(task);
				// The argument is not read; the URL and path come from the constructor.
				task.execute("");
			} catch (Exception e){  
					e.printStackTrace();
			}
			
		}else{
			if(dest.exists()){
				openDocument(dest.getAbsolutePath());
			}else{						
				showAlert(context, "Network Error!", "Unable to connect to the internet. Please try again later.", "Okay");
			}
		}
		
	}

	class FileDownloadTask extends AsyncTask<String, String, String> {

		private String url = "";
		private String filePath = "";
		/**
		 * Starts true and is set to false by any exception or by cancellation; onDownloadFinished
		 * reads it.
		 */
		private boolean success = true;		

		private DownloadProgressFragment progressDialog;
		private FileDownloadTask downloadTask;
		
	

		public FileDownloadTask(String url, String filePath) {
			this.url = url;
			this.filePath = filePath;
		}


		protected String download(String... arg)
        {
			try{
				URL downloadUrl = new URL(url);
				// This connection supplies only the length; the bytes come from a second stream
				// opened on the same URL.
				URLConnection ucon = downloadUrl.openConnection();
				ucon.connect();
				
				// getContentLength returns -1 when the length is unknown; then no percentage is
				// published.
				long fileSize = ucon.getContentLength();
				long total = 0;
				int count;
	
				try (InputStream input = new BufferedInputStream(downloadUrl.openStream(), 8192);
						OutputStream output = new FileOutputStream(filePath)) {
	
					byte data[] = new byte[1024];
	
					while ((count = input.read(data)) != -1) {
						total += count;
						if (fileSize > 0) {
							// The product is computed as a long before dividing; e.g. 512 of 2048
							// bytes publishes "25".
							publishProgress("" + (int) ((total * 100) / fileSize));
						}
						output.write(data, 0, count);
	
						// Checked after each chunk of up to 1024 bytes is written, so cancellation
						// stops at a chunk boundary and the partial file is removed.
						if (isCancelled()) {
							success = false;
							
							File file = new File(filePath);
							if(file.exists()){							
								file.delete();
							}
							
							break;
						}
					}
	
					output.flush();
				}
			}catch(Exception ex){
				success = false;
			}
			
			return null;
        }


		public void setDownloadTask(FileDownloadTask downloadTask) {
			this.downloadTask = downloadTask;
		}


		/**
		 * Runs on the main thread; only a fully successful download is opened, a failed one is
		 * reported.
		 */
		protected void onDownloadFinished(String result) {
			// AsyncTask does not call onPostExecute after cancel(true), so a cancelled download
			// never reaches this method; the fragment's cancel callback dismisses its dialog
			// instead.
			progressDialog.dismiss();
			if(success){
				openDocument(filePath);
			}else{
				// The partial or empty file left by a failed download is deleted before the error
				// is shown.
				File file = new File(filePath);
				if(file.exists())
					file.delete();
				showAlert(context, context.getString(R.string.server_error_title_txt),
						context.getString(R.string.server_error_body_txt), "Ok");
			}			
		}


		protected void onDownloadProgress(String... values) {
			progressDialog.updateProgress(values[0]);
		}

		@Override
		protected String doInBackground(String... arg) {
			return download(arg);
		}

		@Override
		protected void onPostExecute(String result) {
			onDownloadFinished(result);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the main thread when execute is called; the cast requires the helper's
			// Context to be a FragmentActivity.
			FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
			progressDialog = new DownloadProgressFragment();
			progressDialog.setDownloadTask(downloadTask);
			progressDialog.setCancelable(false);
			progressDialog.show(fragmentManager, "Alert_Dialog");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			onDownloadProgress(values);
		}
	}



	 public class PlatformHostnameVerifier implements HostnameVerifier {
	 /**
	  * Logs the host, then returns whatever the platform default verifier decides for it.
	  */
	 public boolean verify(String host, SSLSession sess) {
       Log.i("RestUtilImpl", "Verifying certificate for " + host);
      return PLATFORM_HOSTNAME_VERIFIER.verify(host, sess);
   }
}
}
