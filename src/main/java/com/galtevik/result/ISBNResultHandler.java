/*
 * Shows a scanned ISBN and the result's display text in two unlabelled views. It adds no buttons
 * and no click handling.
 */
package com.galtevik.result;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;

/**
 * ISBN
 * 
 * 
 */
public class ISBNResultHandler extends ResultHandler {

	ISBNParsedResult isbnResult;

	public ISBNResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		// The cast throws ClassCastException if the result is not an ISBNParsedResult.
		isbnResult = (ISBNParsedResult) result;
	}

	@Override
	public String getDisplayTitle() {
		return "ISBN";
	}

	@Override
	public View getConvertView() {
		LinearLayout resultLay = (LinearLayout) mInflater.inflate(
				R.layout.qrcode_result_isbn, null);
		TextView isbnView = (TextView) resultLay.findViewById(R.id.isbnView);
		TextView resultView = (TextView) resultLay.findViewById(R.id.resultView);
		setText(isbnView, "", isbnResult.getISBN());
		// The display result is the parsed result's own formatted text, shown under the raw ISBN.
		setText(resultView, "", isbnResult.getDisplayResult());
		return resultLay;
	}
}
