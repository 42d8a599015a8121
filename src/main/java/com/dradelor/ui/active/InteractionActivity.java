/*
 * Interaction tab page with two entries: the report screen (HandyShootActivity), opened only for a
 * logged-in user, and the QR-code scanner (CaptureActivity), opened for anyone. Each tap records a
 * statistics event before navigating.
 */
package com.dradelor.ui.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dradelor.R;
import com.dradelor.constant.StatConf;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;
import com.galtevik.activity.CaptureActivity;

public class InteractionActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_interaction_layout);
		
		initView();
		// The tab page has no back action, so the bar's left button is hidden.
		findViewById(R.id.bar_left).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.bar_title)).setText(R.string.tab_interaction);
	}
	
	public void initView(){
		findViewById(R.id.interactive_handy_shoot).setOnClickListener(this);
		findViewById(R.id.interactive_dimession_code).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.interactive_handy_shoot){
			final StatConf.StatEvent se = StatConf.StatEvent.news_handyShoot;
			// The event is recorded before the login check, so taps by users who are not logged in
			// are counted too.
			StatService.onEvent(this, se.getId(), se.getLabel());

			if(!LoginModel.isLogin()){
				// Sends the user to log in instead; HandyShootActivity repeats this check on
				// submit.
				LoginActivity.buildStartThis(this);
    			return ;
    		}
			
			Intent intent = new Intent(this,HandyShootActivity.class);
			startActivity(intent);
		}else if (id == R.id.interactive_dimession_code) {
			StatConf.StatEvent se = StatConf.StatEvent.active_qrcode;
			StatService.onEvent(this, se.getId(), se.getLabel());

			Intent intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
		}
	}
	
}
