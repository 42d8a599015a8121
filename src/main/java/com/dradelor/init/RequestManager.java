/*
 * Owns one Volley RequestQueue and the default EventBus shared across the app. Requests go through
 * addRequest with a tag, so a screen can drop all of its pending requests with cancelAll. init
 * must run before either call, since both use the queue directly.
 */
package com.dradelor.init;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.dradelor.base.http.NewsDiskBasedCache;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 网络请求管理
 * One Volley queue for the app. Its cache is NewsDiskBasedCache in cache/volley, which serves
 * stored responses only while the network is down. mEventBus carries the app's events.
 */
public class RequestManager {
	private static final String CACHE_DIR = "volley";

	public static EventBus mEventBus = EventBus.getDefault();

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		// Re-initialising stops the old queue first, so only one queue runs; requests still in the
		// old queue are not moved to the new one.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		mRequestQueue = new RequestQueue(new NewsDiskBasedCache(cacheDir),
				new BasicNetwork(new HurlStack()));
		mRequestQueue.start();
	}

	/**
	 * 添加请求，tag 用于 cancelAll
	 */
	public static void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	/**
	 * 取消 tag 的所有请求
	 */
	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}
