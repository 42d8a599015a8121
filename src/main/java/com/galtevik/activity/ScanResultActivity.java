/*
 * Shows the result of a scan in the qrcode_result layout. The "id" extra is resolved by
 * ResultFactory into a ResultHandler, and updateViews places the handler's view into resultLay and
 * its title into titleView. If there is no id or no handler, the screen is left as inflated. The
 * back view closes the activity.
 */
package com.galtevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevik.R;
import com.galtevik.result.ResultFactory;
import com.galtevik.result.ResultHandler;

/**
 * 拍照识别结果 activity
 * 
 */
public class ScanResultActivity extends Activity implements OnClickListener {

	static final String TAG = ScanResultActivity.class.getSimpleName();

	Activity activity;

	// view
	TextView titleView;
	// result
	LinearLayout resultLay;
	// result handler
	ResultHandler resultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_result);
		activity = this;
		// parse params
		String id = getIntent().getStringExtra("id");
		// init result handler
		if (id != null) {
			// Without an id extra the handler stays null, and updateViews then does nothing.
			resultHandler = ResultFactory.getResultHandler(activity, id);
		}
		// back button
		findViewById(R.id.backView).setOnClickListener(this);
		// init UI
		resultLay = (LinearLayout) findViewById(R.id.resultLay);
		titleView = (TextView) findViewById(R.id.titleView);
		// Needs resultLay and titleView already found, since updateViews writes into both of them.
		updateViews();
	}

	private void updateViews() {
		if (resultHandler != null) {
			// result view box
			View v = resultHandler.getConvertView();
			// If the handler builds no view, only the title is updated.
			if (v != null) {
				resultLay.addView(v);
			}
			// title text
			titleView.setText(resultHandler.getDisplayTitle());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			finish();
		}
	}
}
