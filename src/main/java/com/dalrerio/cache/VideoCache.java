/*
 * Same cache lookup for the VIDEO type, returning the File from getCache or getRemote as an
 * Object.
 */
package com.dalrerio.cache;

/**
 * 视频管理类
 * 
 * 
 */
public class VideoCache extends BaseCache implements Cache {

	public VideoCache(String url) {
		super(CacheSettings.VIDEO, url);
	}

	@Override
	public Object getFromCache() {
		return getCache();
	}

	@Override
	public Object getFromRemote() {
		return getRemote();
	}

}
