/*
 * Shows a dialog in the NewDialog style with the given message and an indeterminate spinner tinted
 * blue.
 */
package com.veldemex.itclimited.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldemex.itclimited.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String message) {
        super(context, R.style.NewDialog);
        setContentView(R.layout.dialog_custom_progress);
        TextView loadingTextView = (TextView) findViewById(R.id.MyProgressDialogTextView);
        ProgressBar imgBusy = (ProgressBar) findViewById(R.id.ProgressBar01);
        // MULTIPLY blends blue with the drawable's own colors rather than replacing them.
        imgBusy.getIndeterminateDrawable().setColorFilter(Color.BLUE,
                PorterDuff.Mode.MULTIPLY);
        loadingTextView.setText(message);
    }
}
