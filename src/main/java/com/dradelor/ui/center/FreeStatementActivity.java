/*
 * Shows free_statement_layout, with the bar title set from a string resource and a back button
 * that finishes the activity. It extends plain Activity, not the app's base classes.
 */
package com.dradelor.ui.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradelor.R;

/**
 *
 * @Desc 免责申明
 */
public class FreeStatementActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_statement_layout);
		
		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(R.string.setting_free_statement);
		findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
