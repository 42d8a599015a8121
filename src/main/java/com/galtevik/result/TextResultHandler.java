/*
 * Fallback display for any parsed type without its own handler: one TextView showing the result's
 * display text.
 */
package com.galtevik.result;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;

public class TextResultHandler extends ResultHandler {

	public TextResultHandler(Activity activity,ParsedResult result) {
		super(activity,result);
	}
	
	@Override
	public View getConvertView(){
		// The layout root must be a TextView, because it is cast and returned directly.
		TextView convertView = (TextView) mInflater.inflate(R.layout.qrcode_result_text, null);
		setText(convertView,"",result.getDisplayResult());
		return convertView;
	}
	
	@Override
	public String getDisplayTitle() {
		return "文本";
	}

}
