package com.dradelor.ui.live;

import android.app.Activity;
import android.os.Bundle;

/**
 * 直播详情（资讯列表中类型为直播的条目打开，extra "news_id"）
 */
public class LiveInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
