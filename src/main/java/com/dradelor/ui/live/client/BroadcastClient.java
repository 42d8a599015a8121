/*
 * Opens the TCP connection used for live pushes: each call reads the server host and port from the
 * properties file, connects with a ten-second timeout and stores the new socket in the shared
 * static field, replacing whatever was there before.
 */
package com.dradelor.ui.live.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.quavenor.util.PropertiesConfiguration;

/**
 * 直播推送连接（全局一个）。服务器地址和端口是配置 conf/live.properties 中的
 * live.server.address 和 live.server.port。
 */
public class BroadcastClient {

	static final String CONFIG = "conf/live.properties";
	static final int CONNECT_TIMEOUT = 10 * 1000;

	/** 当前连接，未连接或已断开时为 null 或 isClosed */
	public static Socket socket;

	/** 打开新连接并设为当前连接 */
	public static synchronized Socket connect() throws IOException {
		PropertiesConfiguration config = new PropertiesConfiguration(CONFIG);
		String address = config.get("live.server.address");
		String port = config.get("live.server.port");
		// A missing key is reported as an IOException before any socket exists; a port that is not
		// a number throws NumberFormatException from parseInt instead.
		if (address == null || port == null) {
			throw new IOException("直播服务器未配置: " + CONFIG);
		}
		Socket s = new Socket();
		s.connect(new InetSocketAddress(address, Integer.parseInt(port.trim())), CONNECT_TIMEOUT);
		// Assigned only after connect succeeds, so a failed attempt leaves the previous socket in
		// the field.
		socket = s;
		return s;
	}
}
