/*
 * Shows deal_activity_layout and sets the bar title after the base setup in initRefreshListView.
 * buildIntentStartThis opens it from any Context.
 */
package com.dradelor.ui.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradelor.R;
import com.dradelor.base.SubmitActivity;

public class DealActivity extends SubmitActivity {
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.deal_activity_layout);
	}
	
	
	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		// mbarTitle is set up by the base class, so the title is set only after super has run.
		mbarTitle.setText(getString(R.string.register_deal_title));
	}
	
	public static void buildIntentStartThis(Context context){
		Intent intent = new Intent(context, DealActivity.class);
		context.startActivity(intent);
	}
	
}
