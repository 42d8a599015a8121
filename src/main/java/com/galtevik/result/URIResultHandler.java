/*
 * Shows a scanned link as underlined text and opens it in BrowseActivity when tapped.
 */
package com.galtevik.result;

import android.app.Activity;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.galtevik.R;
import com.galtevik.activity.BrowseActivity;

public class URIResultHandler extends ResultHandler {

	URIParsedResult uriResult;
	
	public URIResultHandler(Activity activity,ParsedResult result) {
		super(activity,result);
		uriResult = (URIParsedResult)result;
	}
	
	@Override
	public String getDisplayTitle() {
		return "链接";
	}

	@Override
	public View getConvertView() {
		TextView convertView = (TextView) mInflater.inflate(R.layout.qrcode_result_uri, null);
		setText(convertView,"",uriResult.getURI());
		
		TextPaint paint = convertView.getPaint();
		// setFlags replaces the paint's whole flag set, leaving only the underline flag on.
		paint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);

		// The listener sits on the text view itself, so a tap anywhere on the link starts browsing
		// with the parsed URI.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BrowseActivity.buildAndStartThis(activity, uriResult.getURI());
			}
		});
		
		return convertView;
	}
}
