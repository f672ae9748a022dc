/*
 * Shows download progress in a retained dialog fragment that wraps a DownloadProgressDialog.
 * FileDownloadTask creates it before the download starts, passes itself in, and sends percentage
 * strings to updateProgress; the dialog's cancel callback cancels that task.
 */
package com.veldemex.itclimited.download;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 
 *This class is used to show ProgressBar and 
 *Progress Status in Android Screen 
 */
public class DownloadProgressFragment extends DialogFragment {
	private DocumentHelper.FileDownloadTask downloadTask;
	private DownloadProgressDialog progressDialog;

	public void setDownloadTask(DocumentHelper.FileDownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public void updateProgress(String value) {
		// value must parse as an integer; the task sends strings such as "25", which set the bar
		// to 25 and the secondary bar to 30.
		progressDialog.progressBar.setProgress(Integer.parseInt(value));
		progressDialog.progressBar.setSecondaryProgress(Integer
				.parseInt(value) + 5);
		progressDialog.updateProgress(value);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		progressDialog = new DownloadProgressDialog(getActivity(),
				new DownloadProgressDialog.CancelCallback() {
					@Override
					public void onCancel() {
						downloadTask.cancel(true);
						progressDialog.dismiss();
					}
				});

		progressDialog.setCancelable(false);
		progressDialog.setTitle("Downloading...");
		progressDialog
				.setMessage("Please wait while your PDF is getting downloaded.");
		progressDialog.progressBar.setMax(100);
		progressDialog.progressBar.setProgress(0);
		progressDialog.progressBar.setSecondaryProgress(0);
		progressDialog.show();
		return progressDialog;
	}

	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();
		// Otherwise the retained fragment's dialog would be dismissed when its view is destroyed
		// on a configuration change.
		if (dialog != null && getRetainInstance()) {
			dialog.setDismissMessage(null);
		}
		super.onDestroyView();
	}
}
