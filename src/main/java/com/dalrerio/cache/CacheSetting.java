/*
 * Holds one cache type's settings, which BaseCache reads through the getters: its type constant,
 * its directory and its expiry string.
 */
package com.dalrerio.cache;

/**
 * 缓存设置
 * 
 * 
 */
public class CacheSetting {

	private int cacheType;
	// 缓存路径
	private String cachePath;
	// 过期时间
	private String exptime;
	
	public CacheSetting(int cacheType, String cachePath, String exptime){
		this.cacheType = cacheType;
		this.cachePath = cachePath;
		this.exptime = exptime;
	}

	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cache_type) {
		this.cacheType = cache_type;
	}

	/**
	 * A null path yields "" and a null expiry yields a fixed default string, so readers never get
	 * null.
	 */
	public String getCachePath() {
		return cachePath !=null?cachePath:"";
	}

	public void setCachePath(String cache_path) {
		this.cachePath = cache_path;
	}

	public String getExptime() {
		return exptime != null ? exptime:"0000-00-00 01:00:00";
	}

	public void setExptime(String exptime) {
		this.exptime = exptime;
	}

	

}
