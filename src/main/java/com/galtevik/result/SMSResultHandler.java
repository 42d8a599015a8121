/*
 * Shows a scanned SMS code: the layout lists the formatted numbers, subject and body, and its two
 * buttons start an SMS or MMS to the first number through ResultHandler's send helpers.
 */
package com.galtevik.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.galtevik.R;

public class SMSResultHandler extends ResultHandler implements View.OnClickListener {

	SMSParsedResult smsResult;
	
	public SMSResultHandler(Activity activity,ParsedResult result) {
		super(activity,result);
		smsResult = (SMSParsedResult) result;
	}
	
	@Override
	public String getDisplayTitle() {
		return "短信";
	}
	
	@Override
	public View getConvertView(){
		// The inflated root is cast to LinearLayout, so the layout's root must be one.
		LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.qrcode_result_sms, null);
		
		String[] rawNumbers = smsResult.getNumbers();
		// Numbers are formatted into a copy, so the parsed result keeps its raw numbers, which
		// onClick still reads.
		String[] numbers = new String[rawNumbers.length];
		for (int i = 0; i < rawNumbers.length; i++) {
			numbers[i] = PhoneNumberUtils.formatNumber(rawNumbers[i]);
		}
		
		TextView numbersView = (TextView) convertView.findViewById(R.id.numbersView);
		TextView subjectView = (TextView) convertView.findViewById(R.id.subjectView);
		TextView bodyView = (TextView) convertView.findViewById(R.id.bodyView);
		
		setText(numbersView,"",getString(numbers));
		setText(subjectView,"",smsResult.getSubject());
		setText(bodyView,"",smsResult.getBody());
		
		// Both buttons share this handler as listener; onClick tells them apart by view id.
		convertView.findViewById(R.id.smsButton).setOnClickListener(this);
		convertView.findViewById(R.id.mmsButton).setOnClickListener(this);

		return convertView;
	}
	
	private String getString(String[] args){
		StringBuilder contents = new StringBuilder();
		maybeAppend(args, contents);
		return contents.toString();
	}
	@Override
	public void onClick(View v) {
		// Only the first number is sent to, even when the code lists several; the others are only
		// shown.
		String number = smsResult.getNumbers()[0];
		int viewId = v.getId();
		if (viewId == R.id.smsButton) {
			sendSMS(number, smsResult.getBody());
		} else if (viewId == R.id.mmsButton) {
			// MMS passes the subject as well, while SMS sends the body alone.
			sendMMS(number, smsResult.getSubject(), smsResult.getBody());
		}
	}
}
