/*
 * Keeps one lazily created ProgressDialog per instance for the given Context, which a touch
 * outside does not cancel. showProgressDialog and getProgressDialog create it on first use, and
 * dissMissProgressDialog hides it.
 */
package com.dradelor.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
	private Context context;
	private ProgressDialog progressDialog;
	public ProgressUtil(Context context) {
		this.context=context;
	}

	public void showProgressDialog(String msg) {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);

		// Calling again while the dialog is visible dismisses it and shows it again, so repeated
		// calls leave one visible dialog.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}
	
	public void dissMissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public ProgressDialog getProgressDialog() {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		return progressDialog;
	}
}
