/*
 * Shows an email payload's subject, body and address without labels. The send button passes the
 * mailto URI together with the same three fields to the base sendEmailFromUri.
 */
package com.galtevik.result;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;

/**
 * 邮件
 * 
 * 
 */
public class EmailResultHandler extends ResultHandler implements
		OnClickListener {

	EmailAddressParsedResult emailResult;

	public EmailResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		// The cast throws ClassCastException if the factory supplies another result type.
		emailResult = (EmailAddressParsedResult) result;
	}

	@Override
	public String getDisplayTitle() {
		return "邮件";
	}

	@Override
	public View getConvertView() {
		LinearLayout resultLay = (LinearLayout) mInflater.inflate(
				R.layout.qrcode_result_email, null);
		TextView subjectView = (TextView) resultLay
				.findViewById(R.id.subjectView);
		TextView bodyView = (TextView) resultLay.findViewById(R.id.bodyView);
		TextView addressView = (TextView) resultLay
				.findViewById(R.id.addressView);

		// An empty label prefix leaves only the value in each view.
		setText(subjectView, "", emailResult.getSubject());
		setText(bodyView, "", emailResult.getBody());
		setText(addressView, "", emailResult.getEmailAddress());
		// onClick acts only on this button's id, and any other view id is ignored.
		resultLay.findViewById(R.id.sendButton).setOnClickListener(this);
		return resultLay;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sendButton) {
			sendEmailFromUri(emailResult.getMailtoURI(),
					emailResult.getEmailAddress(),
					emailResult.getSubject(), emailResult.getBody());
		}
	}
}
