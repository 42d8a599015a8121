/*
 * Reads a text entry's cache file into a String, either from the local copy or after a remote
 * fetch through BaseCache. Both paths hand the File to getString, which turns a missing or expired
 * entry into an empty string.
 */
package com.dalrerio.cache;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文本管理类
 * 
 * 
 */
public class TextCache extends BaseCache implements Cache {

	public TextCache(String url) {
		super(CacheSettings.TEXT, url);
	}

	@Override
	public Object getFromCache() {
		File cacheFile = getCache();
		return this.getString(cacheFile);
	}

	@Override
	public String getFromRemote() {
		File cacheFile = getRemote();
		Log.i("getFromRemote", "getFromRemote:" + cacheFile);
		return this.getString(cacheFile);
	}

	/**
	 * 获取
	 * 
	 * @param cacheFile
	 * @return
	 */
	private String getString(File cacheFile) {
		// Lines are joined without separators, so a file holding a, newline, b yields "ab"; a read
		// error returns null rather than "".
		String text = "";
		if (cacheFile == null) {
			Log.d("text cache","cache file is null.");
			text = "";
		} else if (!cacheFile.exists()) {
			Log.d("text cache","cache file is no exists.");
			text = "";
		} else {
			try {
				InputStream is = new FileInputStream(cacheFile);
				// InputStreamReader decodes with the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String readline = "";
				while ((readline = reader.readLine()) != null) {
					text += readline;
				}
				is.close();
				reader.close();
			} catch (FileNotFoundException e) {
				Log.e("关闭缓存文件流", "error: " + e.getMessage(), e);
				text = null;
			} catch (IOException e) {
				Log.e("关闭缓存文件流", "error: " + e.getMessage(), e);
				text = null;
			}
		}
		return text;
	}

}
