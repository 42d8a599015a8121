package com.dalrerio.cache;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cache library's expiry: its settings ("0000-1-0 00:00:00") keep an entry for 31 days. */
@RunWith(RobolectricTestRunner.class)
public class TextCacheTest {

	@Test
	public void anEntryIsServedForAMonthThenExpires() throws Exception {
		TextCache cache = new TextCache("http://api.newsportal.example/notice.txt");
		File file = cache.cacheFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "停水通知".getBytes(StandardCharsets.UTF_8));
		long day = 24 * 60 * 60 * 1000L;
		file.setLastModified(System.currentTimeMillis() - 10 * day);
		assertEquals("停水通知", cache.getFromCache());
		file.setLastModified(System.currentTimeMillis() - 40 * day);
		assertEquals("", cache.getFromCache());
	}
}
