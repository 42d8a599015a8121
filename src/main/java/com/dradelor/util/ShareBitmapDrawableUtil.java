/*
 * Loads a share thumbnail synchronously through Universal Image Loader at a 100x100 target size.
 * It logs the bitmap's size and pixel format when the load succeeds, and falls back to the
 * launcher icon's bitmap when the load returns null. The load blocks the calling thread.
 */
package com.dradelor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dradelor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ShareBitmapDrawableUtil {

	/**
	 * 获取分享图标
	 * @param activity
	 * @param url
	 * @return
	 */
	public static Bitmap getShareBitmapDrawable(Activity activity, String url) {
		Bitmap picture = null;
		// 按100*100尺寸加载
		picture = ImageLoader.getInstance().loadImageSync(url, new ImageSize(100, 100));
		// 查看是否加载成功(宽、高、像素格式)
		if (null != picture) {
			String w_h = picture.getWidth() + "*" + picture.getHeight();
			LogUtil.I(w_h);
			
			String format = picture.getConfig().name();
			LogUtil.I(format);
		}

		if (picture == null) {
			BitmapDrawable drawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher);
			picture = drawable.getBitmap();
		}
		return picture;
	}
}
