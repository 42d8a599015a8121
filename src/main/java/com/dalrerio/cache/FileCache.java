/*
 * Exposes BaseCache's lookup under the FILE type, returning the cache File from the local check or
 * after a download, typed either as Object or as File.
 */
package com.dalrerio.cache;

import java.io.File;

/**
 * 文件管理类
 * 
 * 
 */
public class FileCache extends BaseCache implements Cache {

	public FileCache(String url) {
		super(CacheSettings.FILE, url);
	}

	@Override
	public Object getFromCache() {
		return getCache();
	}

	@Override
	public Object getFromRemote() {
		return getRemote();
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
