/*
 * Converts dp to pixels by screen density and rounds to nearest: 10dp at density 1.5 gives (int)
 * 15.5 = 15.
 */
package com.dradelor.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DimensionUtility {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
