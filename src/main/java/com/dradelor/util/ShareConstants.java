/*
 * Holds the download page address, used both as the app download link and as the shared web link.
 */
package com.dradelor.util;

public class ShareConstants {
	public static final String APP_DOWNLOAD_URL = "http://m.newsapp.example/down.html";
	public static final String SHARE_WEB_URL = "http://m.newsapp.example/down.html";
}
