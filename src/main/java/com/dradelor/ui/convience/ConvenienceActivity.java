/*
 * Hosts the convenience tab, whose three click targets start the notice, city-service and discount
 * screens. The unread badge is not loaded in onCreate; it waits for a NotificationReadEvent from
 * the event bus that the activity joins there. Count requests are added with this activity as
 * their tag, so onDestroy can leave the bus and cancel any request still pending.
 */
package com.dradelor.ui.convience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.event.NotificationReadEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.UnReadNotificationResponse;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 便民服务首页：重要通知、都市便民、优惠信息三个入口。
 * Each NotificationReadEvent (entering this tab, or a reloaded notice list) asks the server for the
 * unread notice count, shows it on the notice entry and broadcasts it to MainTabActivity's badge.
 */
public class ConvenienceActivity extends Activity implements View.OnClickListener {
	/** MainTabActivity.ConvienceNoticeReceiver 监听的广播 */
	public static final String ACTION_UNREAD_NOTICE = "duoshibao.unread.important.notice.action";
	/** 未读通知数，int */
	public static final String EXTRA_UNREAD_TAG = "com.dradelor.unread.tag";

	TextView noticeCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_convience_layout);
		// 顶层标签页，没有返回
		findViewById(R.id.bar_left).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.bar_title)).setText(R.string.tab_convenience);

		noticeCountView = (TextView) findViewById(R.id.convience_notice_count);
		findViewById(R.id.convience_notice).setOnClickListener(this);
		findViewById(R.id.convience_city).setOnClickListener(this);
		findViewById(R.id.convience_discount_info).setOnClickListener(this);

		// Registers for NotificationReadEvent only, so the badge keeps its laid-out state until
		// such an event arrives.
		RequestManager.mEventBus.register(this, NotificationReadEvent.class, new Class[1]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.mEventBus.unregister(this);
		// Cancels the requests that were added with this activity as their tag.
		RequestManager.cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.convience_notice) {
			startActivity(new Intent(this, ImportantNoticeActivity.class));
		} else if (id == R.id.convience_city) {
			startActivity(new Intent(this, CityConvenienceListActivity.class));
		} else if (id == R.id.convience_discount_info) {
			startActivity(new Intent(this, DiscountActiveListActivity.class));
		}
	}

	/**
	 * Every event triggers a fresh count request; nothing from the event itself is read.
	 */
	public void onEvent(NotificationReadEvent event) {
		loadUnReadNotificationCount();
	}

	private void loadUnReadNotificationCount() {
		RequestManager.addRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.UNREAD_NOTIFICATION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.I(response);
						UnReadNotificationResponse resp = JSONParse.parse(response, UnReadNotificationResponse.class);
						// The isFinishing check drops a reply that arrives while the activity is
						// closing.
						if (resp == null || isFinishing()) {
							return;
						}
						// The count arrives as a string; for example, "3" shows 3 on the badge and
						// "0" hides it.
						int count = Integer.parseInt(resp.getUnReadNotificationCount());
						if (count == 0) {
							noticeCountView.setVisibility(View.GONE);
						} else {
							noticeCountView.setText(String.valueOf(count));
							noticeCountView.setVisibility(View.VISIBLE);
						}
						// The same count is broadcast under EXTRA_UNREAD_TAG, including when it is
						// zero.
						Intent intent = new Intent(ACTION_UNREAD_NOTICE);
						intent.putExtra(EXTRA_UNREAD_TAG, count);
						sendBroadcast(intent);
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// These are sent as POST form parameters; the version comes from a new
				// CheckVersitionUpdate built for this activity.
				return new ApiParams()
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(ConvenienceActivity.this).getCurrentVersions())
						.with("cltType", "1");
			}
		}, this);
	}
}
