/*
 * Shows a dialog without a window title. It has its own title view, a scrolling message, a
 * percentage label, a saved-count label, a progress bar and a cancel button. Callers set text
 * through setTitle and setMessage and report progress through updateProgress; the public
 * progressBar is not driven by this class. Pressing cancel only calls the CancelCallback passed
 * in, so dismissing the dialog is left to that callback.
 */
package com.veldemex.itclimited.download;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldemex.itclimited.R;

public class DownloadProgressDialog extends Dialog implements View.OnClickListener {
    
    Context context;
    
    public ProgressBar       progressBar;
    TextView                 titleView      = null;
    TextView                 messageView    = null;
    private TextView         percentageView;
    private TextView         savedCountView;
    View                     decorView      = null;
    private CancelCallback   listener       = null;
    private Button 			 cancelButton;
    
    public DownloadProgressDialog(Context context, CancelCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailog_download_progressbar);
        
        decorView = getWindow().getDecorView();
        // With a transparent decor background, only what the layout itself draws is visible.
        decorView.setBackgroundResource(android.R.color.transparent);
        
        titleView = (TextView) findViewById(R.id.dialogTitle);
        messageView = (TextView) findViewById(R.id.dialogMessage);
        percentageView = (TextView) findViewById(R.id.txtPercentage);
        savedCountView = (TextView) findViewById(R.id.txtSavedFileCount);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }
    
    public void setMessage(CharSequence text) {
        messageView.setText(text);
        // The scrolling movement method lets a message longer than the view be scrolled by touch.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    

    /**
     * Writes the same value to both labels, so "42" shows "42 %" and "42/100".
     */
    public void updateProgress(String value){
        percentageView.setText(value + " %");
        savedCountView.setText(value + "/100");
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // listener is not null-checked, so a dialog built with null throws when cancel is
                // pressed.
                listener.onCancel();
                break;
        }
    }
    
    /**
     * Both setTitle overloads also fill the custom title view, since the window's own title bar is
     * turned off.
     */
    @Override
    public void setTitle(int resourceId) {
        super.setTitle(resourceId);
        titleView.setText(context.getResources().getString(resourceId));
    }
    
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }
    
    /**
     * Callback while cancelling the dialog
     */
    public interface CancelCallback {
        void onCancel();
    }
    
}
