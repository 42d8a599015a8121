/*
 * Process-wide static maps: bitmaps under soft references that the garbage collector may clear,
 * and text lists, which are left null here.
 */
package com.dalrerio.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryCache {
	
	// 要缓存的对象，放到软引用中。
	public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	// 要缓存的文本
	public static Map<String, List<String>> data;
}
