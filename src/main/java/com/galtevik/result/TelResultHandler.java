/*
 * Shows a scanned phone number and, when the call button is pressed, dials it through
 * ResultHandler's dialPhoneFromUri.
 */
package com.galtevik.result;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.galtevik.R;

public class TelResultHandler extends ResultHandler implements View.OnClickListener {

	TelParsedResult telResult;
	
	public TelResultHandler(Activity activity,ParsedResult result) {
		super(activity,result);
		telResult = (TelParsedResult)result;
	}

	@Override
	public String getDisplayTitle() {
		return "电话";
	}

	@Override
	public View getConvertView(){
		LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.qrcode_result_tel, null);
		TextView numberView = (TextView) convertView.findViewById(R.id.numberView);
		// The number is shown as parsed, while dialing uses the tel URI form of the same result.
		setText(numberView,"",telResult.getNumber());
		convertView.findViewById(R.id.telButton).setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The listener is registered on telButton only, and the id is checked before dialing.
		if (v.getId() == R.id.telButton) {
			dialPhoneFromUri(telResult.getTelURI());
		}
	}
}
