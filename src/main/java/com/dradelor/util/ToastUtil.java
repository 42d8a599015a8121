/*
 * Shows short-duration toasts; SharePopupWindow sends all its share and favourite messages through
 * it.
 */
package com.dradelor.util;

import android.content.Context;
import android.widget.Toast;

/** 
 * Toast显示的时间是2s
 */
public class ToastUtil {
	public static void showToastMessage(Context context , String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
