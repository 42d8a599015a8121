/*
 * Shows a scanned Wi-Fi configuration and, on a button press, hands it to WifiConfigManager to
 * join that network.
 */
package com.galtevik.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.galtevik.R;
import com.galtevik.wifi.WifiConfigManager;

public class WifiResultHandler extends ResultHandler implements View.OnClickListener {

	WifiParsedResult wifiResult;
	
	public WifiResultHandler(Activity activity,ParsedResult result) {
		super(activity,result);
		wifiResult = (WifiParsedResult)result;
	}

	@Override
	public String getDisplayTitle() {
		return "Wifi";
	}

	@Override
	public View getConvertView(){
		LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.qrcode_result_wifi, null);
		
		TextView resultView = (TextView) convertView.findViewById(R.id.resultView);
		
		setText(resultView,"",wifiResult.getDisplayResult());
		
		convertView.findViewById(R.id.wifiButton).setOnClickListener(this);
		
		return convertView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wifiButton) {
			WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			// Without a WifiManager the press only logs a warning and changes nothing.
			if (wifiManager == null) {
				Log.w(TAG, "No WifiManager available from device");
			} else {
				// onClick runs on the UI thread, where runOnUiThread runs the toast at once.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity.getApplicationContext(),
								R.string.wifi_changing_network,
								Toast.LENGTH_SHORT).show();
					}
				});
				// The network change runs on AsyncTask's shared thread pool with wifiResult as its
				// parameter, so the click returns before it finishes; the NewApi suppression
				// covers executeOnExecutor, which needs API 11.
				new WifiConfigManager(wifiManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wifiResult);
				// Runs right after the task starts, without waiting for the network change.
				restartPreviewAfterDelay(0L);
			}
		}
	}
}
