/*
 * Keeps a live-broadcast connection for one live id and retries it while the socket is down. Two
 * triggers start the retry: onStartCommand, which takes the id from the intent, and a connectivity
 * receiver that fires when a network becomes available. Both call broadCastListener, which starts
 * at most one background thread. Each round of that thread calls LiveRequest.broadcast, then
 * sleeps a minute. Results and errors go back to the app as broadcasts on one action: a non-empty
 * reply goes in the "rsp" extra, any failure in the "error" extra.
 */
package com.dradelor.ui.live.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.dradelor.ui.live.client.BroadcastClient;
import com.dradelor.ui.live.req.LiveRequest;
import com.dradelor.ui.live.rsp.LiveResponse;
import com.dradelor.util.LogUtil;
import com.dradelor.util.NetworkState;

public class LiveBroadcastService extends Service {

	static final String TAG = LiveBroadcastService.class.getSimpleName();

	public static final String PARAM_LIVE_ID = "live_id";

	// 直播请求器
	LiveRequest request = new LiveRequest();

	// 响应刷新
	LiveResponse response;

	// 该服务运行的直播id
	String liveId;

	private ConnectivityManager connectivityManager;

	private NetworkInfo info;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 网络恢复可用时重新连接直播
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.D(TAG, "网络状态已经改变");
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// A null NetworkInfo means there is no active network. When a network returns,
				// broadCastListener starts a new retry thread only if the previous one has already
				// ended.
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					LogUtil.D(TAG, "当前网络名称：" + name);
					broadCastListener();
				} else
					LogUtil.D(TAG, "没有可用网络");
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.D(TAG, "onStartCommand.intent is " + intent);

		// Because of START_STICKY, a restart after the process is killed can pass a null intent,
		// and this check skips that start.
		if (intent != null) {
			liveId = intent.getStringExtra(PARAM_LIVE_ID);
			broadCastListener();
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.D(TAG, "onBind.");
		return null;
	}

	@Override
	public void onDestroy() {
		LogUtil.D(TAG, "onDestroy.");
		// Set before disconnecting so the retry loop ends at its next check. The thread is not
		// interrupted, so it may finish its current one-minute sleep first.
		destroyed = true;
		if (request != null) {
			request.disconnect();
		}
		super.onDestroy();
		unregisterReceiver(mReceiver);

	}

	/** onDestroy 之后不再重试 */
	private volatile boolean destroyed;
	/** 重试连接的线程，同时只有一个 */
	private Thread retryThread;

	void broadCastListener() {
		// The callback is rebuilt on every call. A running thread reads the response and liveId
		// fields on each round, so it uses the latest values. Null, "" and "{}" replies are all
		// reported as the error "消息为空".
		response = new LiveResponse() {

			@Override
			public void response(String rsp) {
				if (rsp != null && !rsp.equals("") && !rsp.equals("{}"))
					// 尝试广播出去
					sendResponse(rsp);
				else {
					sendError("消息为空");
				}
			}

			@Override
			public void error(String error) {
				sendError(error);
			}
		};
		// Only one retry thread runs at a time: while the old one is alive, calling here just
		// swaps the callback.
		if (retryThread != null && retryThread.isAlive()) {
			return;
		}
		retryThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 网络可用且连接未建立时，每分钟重试一次
				while (!destroyed && NetworkState.networkIsAvaliable(LiveBroadcastService.this)
						&& (BroadcastClient.socket == null
						|| (BroadcastClient.socket != null && (BroadcastClient.socket
								.isClosed() || !BroadcastClient.socket
								.isConnected())))) {
					// Retries only while the service is not destroyed, a network is available, and
					// BroadcastClient.socket is null, closed or not connected. A connected socket
					// ends the thread after the round that opened it.
					request.broadcast(response, liveId);
					try {
						Thread.sleep(60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		retryThread.start();
	}

	public void sendResponse(String rsp) {
		// 响应的action
		Intent intent = new Intent("com.gzdsb.liveservice.action.RECEIVE");
		intent.putExtra("rsp", rsp);
		sendBroadcast(intent);
	}

	public void sendError(String error) {
		// 响应的action
		Intent intent = new Intent("com.gzdsb.liveservice.action.RECEIVE");
		intent.putExtra("error", error);
		sendBroadcast(intent);
	}
}
