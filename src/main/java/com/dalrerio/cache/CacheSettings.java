/*
 * Builds the cache directory layout under the image loader's disk cache directory and hands out a
 * CacheSetting for each cache type. The constructor fills the static dirs list and creates those
 * directories. get() then builds a setting from cacheRoot for one of the four type constants.
 */
package com.dalrerio.cache;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 缓存设置
 * 
 * 
 */
public class CacheSettings {

	public static final int IMAGE = 0;
	public static final int VIDEO = 1;
	public static final int FILE = 2;
	public static final int TEXT = 3;

	/**
	 * Static, yet rebuilt by every constructor call, so it reflects the most recent instance.
	 */
	static ArrayList<String> dirs = null;
	String cacheRoot = "";

	public CacheSettings() {
		dirs = new ArrayList<String>(4);
		
		File file = ImageLoader.getInstance().getDiskCache().getDirectory();
		// If that directory is missing, cacheRoot stays empty and then becomes "/", so the paths
		// fall under the filesystem root.
		if(file.exists()){
			cacheRoot = file.getAbsolutePath();
		}
		cacheRoot = cacheRoot.endsWith("/") ? cacheRoot : (cacheRoot + "/");
		dirs.add(cacheRoot + "images");
		dirs.add(cacheRoot + "videos");
		dirs.add(cacheRoot + "files");
		
		dirs.add(cacheRoot + "tmp");

		mkdirs();
	}

	public CacheSetting get(int cacheType) {
		CacheSetting cacheSetting = null;
		// Any value other than the four constants returns null.
		switch (cacheType) {
		case IMAGE:
			cacheSetting = new CacheSetting(CacheSettings.IMAGE, cacheRoot + "images", "0000-1-0 00:00:00");
			break;
		case VIDEO:
			cacheSetting = new CacheSetting(CacheSettings.VIDEO, cacheRoot + "videos", "0000-1-0 00:00:00");
			break;
		case FILE:
			cacheSetting = new CacheSetting(CacheSettings.FILE, cacheRoot + "files", "0000-1-0 00:00:00");
			break;
		case TEXT:
			cacheSetting = new CacheSetting(CacheSettings.TEXT, cacheRoot + "temp", "0000-1-0 00:00:00");
			break;
		}
		return cacheSetting;
	}

	/**
	 * 创建文件
	 */
	public void mkdirs() {
		for (int i = 0; i < dirs.size(); i++) {
			String dir = dirs.get(i);
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
