/*
 * Turns cached or freshly downloaded image files into Bitmaps, scaled down by file size to limit
 * memory use. getFromCache and getThumbFromCache read through getCache, and the Remote variants
 * fetch through getRemote. Both paths end in the same ceiling-based sample-size calculation.
 */
package com.dalrerio.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片管理类
 * 
 * 
 */
public class ImageCache extends BaseCache implements Cache {

	public ImageCache(String url) {
		super(CacheSettings.IMAGE, url);
	}

	@Override
	public Bitmap getFromCache() {
		File cacheFile = getCache();
		return getBitmap(cacheFile);
	}

	@Override
	public Bitmap getFromRemote() {
		File cacheFile = getRemote();
		return getBitmap(cacheFile);
	}
	
	/**
	 * 图片缓存
	 */
	public Bitmap getThumbFromCache(int bit) {
		File cacheFile = getCache();
		return getThumbBitmap(cacheFile, bit);
	}
	
	/**
	 * 图片远程缓存
	 * @param bit
	 * @return
	 */
	public Bitmap getThumbFromRemote(int bit) {
		File cacheFile = getRemote();
		return getThumbBitmap(cacheFile, bit);
	}
	
	/**
	 * 图片处理
	 * @param cacheFile
	 * @param bit
	 * @return
	 */
	private Bitmap getThumbBitmap(File cacheFile, int bit) {
		Bitmap bitMap = null;
		if (cacheFile != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize is the ceiling of the file length over bit KiB: bit = 100 and a
			// 250000-byte file give 2.44, so 3. Files at or under the limit decode at full size.
			if (cacheFile.length() > (bit * 1024)) {
				float f = (float) cacheFile.length() / (bit * 1024);
				opts.inSampleSize = f > ((int) f) ? ((int) f) + 1 : (int) f;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;
			try {
				// An OutOfMemoryError is swallowed and null is returned, as it also is for a null
				// file.
				bitMap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
			} catch (OutOfMemoryError e) {
			}
		}
		return bitMap;
	}

	/**
	 * 图片处理
	 * 
	 * @param cacheFile
	 *            图片
	 * @return bitmap
	 */
	private Bitmap getBitmap(File cacheFile) {
		Bitmap bitMap = null;
		if (cacheFile != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Same rule with a fixed 900 KiB limit: a 2000000-byte file gives 2.17, so
			// inSampleSize is 3.
			if (cacheFile.length() > (900 * 1024)) {
				float f = (float) cacheFile.length() / (900 * 1024);
				opts.inSampleSize = f > ((int) f) ? ((int) f) + 1 : (int) f;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;
			try {
				bitMap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
			} catch (OutOfMemoryError e) {
			}
		}
		return bitMap;
	}

	/**
	 * 文件缓存
	 */
	public File getFileFromCache() {
		return getCache();
	}
	
	/**
	 * 文件远程
	 */
	public File getFileFromRemote() {
		return getRemote();
	}
}
