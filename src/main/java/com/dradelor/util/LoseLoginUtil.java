/*
 * Logs the user off through LoginModel and opens LoginActivity. startLoginAgain and
 * finishAndStartLoginAgain first finish the calling Activity, while startLoginAgainFromCenter
 * leaves it in place. Every route builds its intent through loginIntent, which adds a new-task
 * flag when the context is not an Activity.
 */
package com.dradelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;

public class LoseLoginUtil {
	
	public static void startLoginAgain(Context context){
		
		if (context instanceof Activity) {
			Activity activity =(Activity) context;
			activity.finish();
		}
		LoginModel.logOff();
		
		context.startActivity(loginIntent(context));
	}
	
	/**
	 * The calling Activity is not finished here, so it stays in its task under the login screen.
	 */
	public static void startLoginAgainFromCenter(Context context){
		
		LoginModel.logOff();
		
		context.startActivity(loginIntent(context));
	}
	/** 非 Activity 的 context（应用、服务）启动界面时需要新任务 */
	private static Intent loginIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void finishAndStartLoginAgain(Context context){
		
		if (context instanceof Activity) {
			Activity activity =(Activity) context;
			activity.finish();
		}
		LoginModel.logOff();
		
		context.startActivity(loginIntent(context));
	}
}
