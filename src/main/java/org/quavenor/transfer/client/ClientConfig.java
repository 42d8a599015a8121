/*
 * Reads client settings from conf/client.properties: the security key and the default server
 * address and port. The file is loaded once into a static PropertiesConfiguration when the class
 * is initialised. Server pairs an address with a port for Client.defaultConnect.
 */
package org.quavenor.transfer.client;

import org.quavenor.util.PropertiesConfiguration;

/**
 * 客户端配置.
 */
public class ClientConfig {
	static final String configSource = "conf/client.properties";
	static PropertiesConfiguration config = new PropertiesConfiguration(
			configSource);

	public static String getKey() {
		return config.get("security.key");
	}

	public static int getServerPort() {
		// Parsed with Integer.valueOf, so a non-numeric value throws NumberFormatException.
		return Integer.valueOf(config.get("server.default.port"));
	}

	public static Server getDefaultServer() {
		String address = config.get("server.default.address");
		int port = Integer.valueOf(config.get("server.default.port"));
		return new Server(address, port);
	}

	public static void main(String... args) {
		System.out.println(ClientConfig.getKey());
	}

	static class Server {
		String address;

		int port;

		public Server(String address, int port) {
			this.address = address;
			this.port = port;
		}
	}

}
