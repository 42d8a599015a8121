/*
 * Hosts four tabs (news, convenience, interaction and personal centre) in a TabHost, with each tab
 * running its own activity from an Intent. onCreate builds the tabs, registers a receiver that
 * shows or hides an unread-count badge on the convenience tab, and starts the version check. When
 * the activity is launched with a Class in the clazz extra, onCreate forwards the bussId extra to
 * that activity. Switching to the convenience tab posts a NotificationReadEvent on
 * RequestManager's event bus. The receiver registered in onCreate is unregistered in onDestroy, so
 * those two calls must stay paired.
 */
package com.dradelor;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelor.event.NotificationReadEvent;
import com.dradelor.init.RequestManager;
import com.dradelor.ui.active.InteractionActivity;
import com.dradelor.ui.center.PersonalCenterActivity;
import com.dradelor.ui.convience.ConvenienceActivity;
import com.dradelor.ui.news.NewsHomeActivity;
import com.dradelor.util.CheckVersitionUpdate;

/**
 * 类说明 ：主页面
 * 
 */

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	/**
	 * setCurrentTabByTag and onTabChanged identify tabs by these tags. Index 1 is the convenience
	 * tab and index 3 is the personal centre, so this order must match the order in which tabs are
	 * added.
	 */
	private String TabSpecTag[] = { "home", "conv", "active", "center" };

	/**
	 * Starts on the home tab and keeps the last selected tag, so onActivityResult can reselect it.
	 */
	private String curTabTag = TabSpecTag[0];
	TabHost tabHost;
	TextView conNoticeView;
	
	ConvienceNoticeReceiver convienceNoticeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tab);

		initTabSpec();

		IntentFilter filter = new IntentFilter();
		// onReceive checks this same action string again, so the two strings must stay identical.
		filter.addAction("duoshibao.unread.important.notice.action");
		
		convienceNoticeReceiver = new ConvienceNoticeReceiver();
		registerReceiver(convienceNoticeReceiver, filter);
		
		checkVersitionUpdate = new CheckVersitionUpdate(this); // 自动更新主调用
		checkVersitionUpdate.checkVersion();
		
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String queryString = "";
		if (bundle != null)
			queryString = bundle.getString("bussId");
		String type = "";
		if (bundle != null)
			type = bundle.getString("msgType");
		Object object = null;
		if (bundle != null) {
			object = bundle.get("clazz");
		}
		// Only a Class extra triggers the forward. msgType "0" sends the id as news_id, and any
		// other value, including a missing one, sends it as conv_id.
		if (object != null && object instanceof Class) {// 跳转不为空时
			Intent intentClass = new Intent(this, (Class<?>)object);
			intentClass.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentClass.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intentClass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intentClass	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if("0".equals(type)){
				intentClass.putExtra("news_id", queryString);
			} else  {
				intentClass.putExtra("conv_id", queryString);
			} 
		
			intentClass.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentClass.putExtra("EXTRA_NEWS_ID", queryString);
			Log.i("tab", "大概从点击通知栏进入。queryString:" + queryString
					+ ",class:" + ((Class<?>)object).getCanonicalName());
			// This starts from the application context rather than the activity, which needs the
			// NEW_TASK flag that setFlags leaves in place.
			getApplicationContext().startActivity(intentClass);

		}

	}
	CheckVersitionUpdate checkVersitionUpdate; 
	@Override
	protected void onDestroy() {
		unregisterReceiver(convienceNoticeReceiver);
		super.onDestroy();
	}

	private void initTabSpec() {

		tabHost = getTabHost();

		TabHost.TabSpec tab1 = tabHost
				.newTabSpec(TabSpecTag[0]);
        View tab_home_view = getLayoutInflater().inflate(R.layout.tab_home_layout, null);
		tab1.setIndicator(tab_home_view);
		tab1.setContent(new Intent(MainTabActivity.this, NewsHomeActivity.class));

		TabHost.TabSpec tab2 = tabHost
				.newTabSpec(TabSpecTag[1]);

		View tab_conv_view = getLayoutInflater().inflate(R.layout.tab_convience_layout, null);
		conNoticeView = (TextView) tab_conv_view.findViewById(R.id.convience_new);

		tab2.setIndicator(tab_conv_view);
		tab2.setContent(new Intent(MainTabActivity.this, ConvenienceActivity.class));

		TabHost.TabSpec tab3 = tabHost
				.newTabSpec(TabSpecTag[2]);
		View tab_active_view = getLayoutInflater().inflate(R.layout.tab_interaction_layout, null);
		tab3.setIndicator(tab_active_view);
		tab3.setContent(new Intent(MainTabActivity.this, InteractionActivity.class));
		
		TabHost.TabSpec tab4 = tabHost
				.newTabSpec(TabSpecTag[3]);
		View tab_center_view = getLayoutInflater().inflate(R.layout.tab_individual_center_layout, null);
		tab4.setIndicator(tab_center_view);
		tab4.setContent(new Intent(MainTabActivity.this, PersonalCenterActivity.class));

		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);

		tabHost.setCurrentTabByTag(curTabTag);
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Window in milliseconds (10 seconds) within which a second back press exits.
	 */
	static final int EXIT_DEFAULT_INTERAL_TIME = 10 * 1000;
	/**
	 * It is static, so the last press time outlives this activity instance within the process.
	 */
	static long backTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long curPreTime = System.currentTimeMillis();
			// Example: a press at time T stores T and shows the hint. A second press before T +
			// 10000 finishes the activity and resets backTime to 0, so a later session starts
			// again with the hint.
			if (curPreTime - backTime < EXIT_DEFAULT_INTERAL_TIME) {
				backTime = 0;
				finish();
			} else {
				backTime = curPreTime;
				Toast.makeText(MainTabActivity.this, R.string.exit_app_hint,
						Toast.LENGTH_SHORT).show();
				// Returns false without calling super, so the default back handling does not close
				// the activity on the first press.
				ret = false;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 返回键抬起事件直接消费
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	@Override
	public void onTabChanged(String tabId) {
		if(tabId.equals(TabSpecTag[3])) {//个人中心
			
		} else if(tabId.equals(TabSpecTag[1])) {//便民服务
			// Entering the convenience tab tells event-bus subscribers that notifications have
			// been read.
			RequestManager.mEventBus.post(new NotificationReadEvent());
		}
		curTabTag = tabId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any RESULT_OK switches to the personal centre, whatever the requestCode. Other results
		// reselect the last tab.
		if (resultCode == RESULT_OK) {
			curTabTag = TabSpecTag[3];
		}
		tabHost.setCurrentTabByTag(curTabTag);
	}
	
	class ConvienceNoticeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (MainTabActivity.this == null || MainTabActivity.this.isFinishing()) {
	    		return;
	    	}
			String action = intent.getAction();
			if ("duoshibao.unread.important.notice.action".equals(action)) {
				// 接受关于告知是否有最新通知非阅读，主要给便民服务
				
				Bundle b = intent.getExtras();

				// The unread count comes from the broadcast extras. A value of 0 hides the badge,
				// and any other value is shown as text, so 3 displays "3".
				int tag = b.getInt("com.dradelor.unread.tag");
				
				if( tag == 0) {
					conNoticeView.setVisibility(View.GONE);
				} else {
					conNoticeView.setText(""+tag);
					conNoticeView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

}
