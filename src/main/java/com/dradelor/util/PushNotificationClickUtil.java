/*
 * Routes a tapped push notification to the matching screen. parseJson reads a JSON payload, picks
 * a branch from its "method" code and passes the extracted id to startNews, startNotice,
 * startConvience or startDiscount. Each start method calls isRunning: when the app has a task, it
 * opens the detail activity directly in a new task; otherwise it launches MainTabActivity with the
 * target class and the id in extras. Parsed ids are kept in fields, so an instance reused for
 * several payloads can carry an id from an earlier payload when a later one lacks that key.
 * isRunningForeground is a separate check that compares the top activity's class name with the
 * package name.
 */
package com.dradelor.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dradelor.MainTabActivity;
import com.dradelor.constant.NewsType;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.convience.DiscountDetailActivity;
import com.dradelor.ui.convience.NoticeDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.dradelor.ui.news.NewsFeatureLinkListActivity;
import com.dradelor.ui.news.NewsIllustratedActivity;
import com.dradelor.ui.news.NewsVideoActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationClickUtil {

	/**
	 * Values of the payload's "method" field that parseJson maps to a handler; any other value, or
	 * a missing field, opens MainTabActivity only.
	 */
	private final String NEWS = "1";
	private final String NOTICE = "2";
	private final String CONVIENCE = "3";
	private final String DISCOUNT = "4";
	/**
	 * Set by parseJson only when the payload has the key, so values persist between calls on one
	 * instance.
	 */
	String newsId = null;
	String newsType = null;
	String noticeId = null;
	String convId = null;
	String discountId = null;

	Context mContext;

	public PushNotificationClickUtil(Context context) {
		mContext = context;
	}

	/**
	 * 判断应用是否已经启动
	 *
	 * @return
	 */
	private boolean isRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 tasks and treats a task as the app's when its top or base activity
		// belongs to the fixed package string, not the Context's package. On newer platforms the
		// system limits this list to the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
		final String MY_PKG_NAME = "com.dradelor";
		for (ActivityManager.RunningTaskInfo info : taskInfo) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME) ||
					info.baseActivity.getPackageName().equals(MY_PKG_NAME))
				return true;
		}
		return false;
	}

	public void startNews(String pushNewsType, String newsId) {
		if (!TextUtils.isEmpty(pushNewsType) && !TextUtils.isEmpty(newsId)) {
			// A non-numeric type throws NumberFormatException here, outside the try block, so it
			// reaches parseJson, which catches only JSONException.
			int newsType = Integer.parseInt(pushNewsType);
			Class<?> clazz = null;
			// GeneralNews and HandyShoot both open NewsDetailActivity; an unknown type leaves
			// clazz null, and nothing is started.
			if (newsType == NewsType.GeneralNews.getValue()) {
				clazz = NewsDetailActivity.class;
			} else if (newsType == NewsType.IllustratedNews.getValue()) {
				clazz = NewsIllustratedActivity.class;
			} else if (newsType == NewsType.TopicsNews.getValue()) {
				clazz = NewsFeatureLinkListActivity.class;
			} else if (newsType == NewsType.VideoNews.getValue()) {
				clazz = NewsVideoActivity.class;
			} else if (newsType == NewsType.HandyShoot.getValue()) {
				clazz = NewsDetailActivity.class;
			}
			if (clazz != null) {
				try {
					if (isRunning(mContext)) {//应用已启动
						Intent intent = new Intent(mContext, clazz);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("news_id", newsId);
						// setFlags replaces any existing flags; NEW_TASK is needed because
						// mContext may not be an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);

					} else {//应用未启动  特殊处理
						Intent aIntent = new Intent(mContext, MainTabActivity.class);
						aIntent.setAction(Intent.ACTION_MAIN);
						aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						aIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						// MainTabActivity receives the id as bussId, msgType "0" for news and the
						// activity Class as a Serializable; startDelayed goes in the bundle as the
						// String "0", whereas the other start methods put a boolean true extra.
						bundle.putString("bussId", newsId);
						bundle.putString("msgType", "0");
						bundle.putString("startDelayed", "0");
						bundle.putSerializable("clazz", clazz);
						aIntent.putExtras(bundle);

						mContext.getApplicationContext().startActivity(aIntent);
						Log.i("TestTag", "开始启动");
					}
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "error:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Same two-way launch as startNews: the id is sent as conv_id when the app is running, and as
	 * bussId with msgType "1" otherwise.
	 */
	public void startConvience(String convId) {
		if (!TextUtils.isEmpty(convId)) {
			try {
				if (isRunning(mContext)) {
					Intent intent = new Intent(mContext, CityConvenienceDetailActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("conv_id", convId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent aIntent = new Intent(mContext, MainTabActivity.class);
					aIntent.setAction(Intent.ACTION_MAIN);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					aIntent.putExtra("startDelayed", true);
					Bundle bundle = new Bundle();
					bundle.putString("bussId", convId);
					bundle.putString("msgType", "1");
					bundle.putSerializable("clazz", CityConvenienceDetailActivity.class);
					aIntent.putExtras(bundle);

					mContext.getApplicationContext().startActivity(aIntent);
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "error:" + e.getMessage());
			}
		}
	}

	/**
	 * The discount id travels under the conv_id extra key, as in the other detail launches.
	 */
	public void startDiscount(String discountId) {
		if (!TextUtils.isEmpty(discountId)) {
			try {
				if (isRunning(mContext)) {
					Intent intent = new Intent(mContext, DiscountDetailActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("conv_id", discountId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent aIntent = new Intent(mContext, MainTabActivity.class);
					aIntent.setAction(Intent.ACTION_MAIN);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					aIntent.putExtra("startDelayed", true);
					Bundle bundle = new Bundle();
					bundle.putString("bussId", discountId);
					bundle.putString("msgType", "1");
					bundle.putSerializable("clazz", DiscountDetailActivity.class);
					aIntent.putExtras(bundle);

					mContext.getApplicationContext().startActivity(aIntent);
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "error:" + e.getMessage());
			}
		}

	}

	/**
	 * Notice ids also use the conv_id key and msgType "1"; only the target class differs from
	 * startConvience.
	 */
	public void startNotice(String noticeId) {
		if (!TextUtils.isEmpty(noticeId)) {
			try {
				if (isRunning(mContext)) {
					Intent intent = new Intent(mContext, NoticeDetailActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("conv_id", noticeId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent aIntent = new Intent(mContext, MainTabActivity.class);
					aIntent.setAction(Intent.ACTION_MAIN);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					aIntent.putExtra("startDelayed", true);
					Bundle bundle = new Bundle();
					bundle.putString("bussId", noticeId);
					bundle.putString("msgType", "1");
					bundle.putSerializable("clazz", NoticeDetailActivity.class);
					aIntent.putExtras(bundle);

					mContext.getApplicationContext().startActivity(aIntent);
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "error:" + e.getMessage());
			}
		}
	}

	public void parseJson(String customContentString) {

		if (!TextUtils.isEmpty(customContentString)) {
			try {

				// Example: {"method":"1","newsId":"42","newsType":"1"} goes to
				// startNews("1","42"); a method of "5" falls through to the final else branch.
				JSONObject customJson = new JSONObject(customContentString + "");
				String method = null;
				// isNull is true for a missing key and for JSON null, so method stays null and
				// matches none of the codes.
				if (!customJson.isNull("method")) {
					method = customJson.getString("method");
				}

				if (NEWS.equals(method)) {
					if (!customJson.isNull("newsId")) {
						newsId = customJson.getString("newsId");
					}
					if (!customJson.isNull("newsType")) {
						newsType = customJson.getString("newsType");
					}
					startNews(newsType, newsId);
				} else if (NOTICE.equals(method)) {
					if (!customJson.isNull("ntfId")) {
						noticeId = customJson.getString("ntfId");
					}
					startNotice(noticeId);
				} else if (CONVIENCE.equals(method)) {
					if (!customJson.isNull("cvnId")) {
						convId = customJson.getString("cvnId");
					}
					startConvience(convId);
				} else if (DISCOUNT.equals(method)) {
					if (!customJson.isNull("evntId")) {
						discountId = customJson.getString("evntId");
					}
					startDiscount(discountId);
				}else {
					// An unrecognised payload still brings the app forward on its main tab.
					Intent aIntent = new Intent(mContext, MainTabActivity.class);
					aIntent.setAction(Intent.ACTION_MAIN);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


					mContext.getApplicationContext().startActivity(aIntent);
				}

			} catch (JSONException e) {
				// Malformed JSON is only printed, and nothing is launched.
				e.printStackTrace();
			}
		}
	}

	public boolean isRunningForeground() {
		String packageName = getPackageName(mContext);
		String topActivityClassName = getTopActivityName(mContext);
		System.out.println("packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
		// The app counts as foreground when the top activity's class name starts with this app's
		// package name; an activity class in a package with a different prefix would not count.
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		}
	}

	//	判断前后台时还需要getTopActivityName和getPackageName两个方法：

	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
		// Only the frontmost task is requested, and the class name of its top activity is
		// returned.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	//	这两个方法返回值不为空而且两个返回值中的包名相同代表应用在前台运行
	public String getPackageName(Context context) {
		return context.getPackageName();
	}

}
