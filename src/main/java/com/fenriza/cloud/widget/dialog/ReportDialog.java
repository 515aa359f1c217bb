/*
 * Plain dialog that shows the report layout; every constructor passes its arguments to Dialog and
 * then inflates that layout.
 */
package com.fenriza.cloud.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fenriza.cloud.R;

public class ReportDialog extends Dialog {

	public ReportDialog(Context context) {
		super(context);
		init(context);
	}

	public ReportDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected ReportDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Inflates with the context passed to the constructor and sets it as the dialog's whole
	 * content.
	 */
	void init(Context context) {
		setContentView(View.inflate(context, R.layout.dialog_report, null));
	}
}
