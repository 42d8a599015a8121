/*
 * Exercises the cache classes' expiry and their download handling. One test writes a cache file
 * directly and ages it through its modification time. The others route HTTP through the local
 * proxy that answering opens, which replies to each request with a fixed raw response.
 */
package com.dalrerio.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cache library's expiry: its settings ("0000-1-0 00:00:00") keep an entry for 31 days. */
@RunWith(RobolectricTestRunner.class)
public class TextCacheTest {
	/**
	 * Long, so that 40 * DAY (3,456,000,000) does not overflow int.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void anEntryIsServedForAMonthThenExpires() throws Exception {
		TextCache cache = new TextCache("http://api.newsportal.example/notice.txt");
		File file = cache.cacheFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "停水通知".getBytes(StandardCharsets.UTF_8));
		// Ten days old is inside the 31-day window, so the cached text is served.
		file.setLastModified(System.currentTimeMillis() - 10 * DAY);
		assertEquals("停水通知", cache.getFromCache());
		file.setLastModified(System.currentTimeMillis() - 40 * DAY);
		// At 40 days the entry has expired, and getFromCache returns an empty string rather than
		// null.
		assertEquals("", cache.getFromCache());
	}

	@Test
	public void textWithoutACharsetIsReadAsUtf8() throws Exception {
		TextCache cache = new TextCache("http://api.newsportal.example/notice-utf8.txt");
		// Content-Length counts UTF-8 bytes, not characters: the four CJK characters take 3 bytes
		// each, 12 in all.
		int length = "停水通知".getBytes(StandardCharsets.UTF_8).length;
		answering("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + length + "\r\n\r\n停水通知",
				() -> assertEquals("停水通知", cache.getFromRemote()));
	}

	@Test
	public void aDownloadCutShortIsNotServedFromTheCache() throws Exception {
		FileCache cache = new FileCache("http://api.newsportal.example/files/notice.pdf");
		File file = cache.cacheFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		file.setLastModified(System.currentTimeMillis() - 40 * DAY);
		// The chunked reply stops after one 4-byte chunk with no closing zero-size chunk, so the
		// download ends early.
		answering("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\npart\r\n", cache::getFileFromRemote);
		// Neither the cut-short body nor the aged old file may be served.
		assertNull(cache.getFileFromCache());
	}

	/** While run runs, the proxy answers every request with the raw response given, then hangs up. */
	private static void answering(String raw, Runnable run) throws Exception {
		// Port 0 picks a free port, and binding to loopback keeps the proxy local; closing the
		// server at the end of the try makes accept throw, which ends the thread's loop.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Thread answers = new Thread(() -> {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						InputStream in = s.getInputStream();
						int c, end = 0;
						// Reads until four CR or LF bytes in a row, the blank line that ends the
						// request headers; any other byte resets the count.
						while (end < 4 && (c = in.read()) != -1)
							end = c == '\r' || c == '\n' ? end + 1 : 0;
						OutputStream out = s.getOutputStream();
						out.write(raw.getBytes(StandardCharsets.UTF_8));
						out.flush();
					} catch (Exception closed) {
					}
				}
			});
			answers.start();
			String port = System.getProperty("http.proxyPort");
			// Pointing http.proxyPort at this server sends the code's HTTP requests to it; the old
			// value is put back in the finally block.
			System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
			try {
				run.run();
			} finally {
				System.setProperty("http.proxyPort", port);
			}
		}
	}
}
