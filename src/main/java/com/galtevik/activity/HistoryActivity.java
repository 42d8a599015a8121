/*
 * Shows one history entry. The "id" extra goes to ResultFactory, which returns a ResultHandler.
 * updateViews adds that handler's view to resultLay and puts its title into titleView. With no id,
 * or with no handler returned, nothing is added and the layout keeps its own content. The back
 * view finishes the activity.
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
 * 拍照识别历史 activity
 * 
 */
public class HistoryActivity extends Activity implements OnClickListener {

	static final String TAG = HistoryActivity.class.getSimpleName();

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
		setContentView(R.layout.qrcode_history);
		activity = this;
		// parse params
		String id = getIntent().getStringExtra("id");
		// init result handler
		if (id != null) {
			// resultHandler stays null without an id extra, and updateViews then skips all
			// filling.
			resultHandler = ResultFactory.getResultHandler(activity, id);
		}
		// back button
		findViewById(R.id.backView).setOnClickListener(this);
		// init UI
		resultLay = (LinearLayout) findViewById(R.id.resultLay);
		titleView = (TextView) findViewById(R.id.titleView);
		// Runs only after resultLay and titleView are looked up, because it writes into both.
		updateViews();
	}

	private void updateViews() {
		if (resultHandler != null) {
			// result view box
			View v = resultHandler.getConvertView();
			// A null view is skipped, but the title is still set below.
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
