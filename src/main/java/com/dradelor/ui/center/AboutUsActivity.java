/*
 * Shows the about screen: a back button, the version text and two clickable text views. The
 * version comes from CheckVersitionUpdate. Tapping the website text opens the address it holds,
 * but only when some activity can view it. Tapping the service text opens the dialer with that
 * text as the number.
 */
package com.dradelor.ui.center;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.util.CheckVersitionUpdate;

import java.util.List;

/**
 *
 * @Desc 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	
	TextView offcialSiteTV;
	TextView serviceDialTv;
	TextView versionInfoTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		ImageView back = (ImageView) findViewById(R.id.bar_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(R.string.setting_about_us);
		
		offcialSiteTV = (TextView) findViewById(R.id.visit_official_website);
		offcialSiteTV.setOnClickListener(this);
		serviceDialTv = (TextView) findViewById(R.id.customer_service);
		serviceDialTv.setOnClickListener(this);
		versionInfoTV = (TextView) findViewById(R.id.version_info);
		
		CheckVersitionUpdate checkVersitionUpdate = new CheckVersitionUpdate(this);
		String currentVersion = checkVersitionUpdate.getCurrentVersion();
		
		// The version string is put into the placeholder of the current_version_info resource.
		versionInfoTV.setText(getString(R.string.current_version_info, currentVersion));
	}

	@Override
	public void onClick(View v) {
		
		int resId = v.getId();
		if(resId == R.id.visit_official_website){
        	// the first five characters of the text are a label, the rest is the address
        	String webUrl = offcialSiteTV.getText().subSequence(5, offcialSiteTV.getText().length()).toString();
        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.VIEW");
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	// The address is trimmed before parsing, so spaces around it in the layout text do not
        	// end up in the Uri.
        	Uri content_url = Uri.parse(webUrl.trim());
        	intent.setData(content_url);
        	
        	// Asking the package manager first means startActivity runs only when an activity
        	// resolves the VIEW intent. On a device with no handler the tap does nothing instead
        	// of throwing ActivityNotFoundException.
        	List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
        		    PackageManager.MATCH_DEFAULT_ONLY);
        	if(list!=null&&list.size()!=0){
				startActivity(intent);
			}
		}else if(resId == R.id.customer_service){
			// ACTION_DIAL only fills the dialer with the number and places no call. The view's
			// whole text must be a dialable number after the tel: prefix.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+serviceDialTv.getText().toString())); 
			startActivity(intent);
		}
		
	}

}
