/*
 * Loads server settings from conf/server.properties one directory above the classpath root, found
 * from the URL of resource "/", so that root must be a file URL. Port, save directory and the
 * comma-separated client key list are looked up per call.
 */
package org.quavenor.transfer.server;

import java.io.File;
import java.net.URI;
import java.util.logging.Logger;

import org.quavenor.util.PropertiesConfiguration;

public class ServerConfig {
	Logger log = Logger.getLogger(this.getClass().getSimpleName());
	PropertiesConfiguration config;

	public ServerConfig() {
		String dir = new File(URI.create(getClass().getResource("/").toString())).getPath();
		String configSource = dir + "/../conf/server.properties";
		log.info(" init server config >> " + configSource);
		config = new PropertiesConfiguration(new File(configSource));
	}

	public int getPort() {
		return Integer.valueOf(config.get("listener.port"));
	}

	public String getSavePath() {
		return config.get("file.savepath");
	}

	public String[] getClientKeys() {
		return config.get("security.client.keys").split(",");
	}

	/**
	 * Null or empty keys are refused; otherwise the key is compared case-insensitively with each
	 * entry split on commas without trimming, so "key1, key2" yields " key2" and "key2" does not
	 * match it.
	 */
	public boolean enable(String key) {
		if (key == null || key.equals(""))
			return false;
		String[] keys = getClientKeys();
		for (int i = 0; i < keys.length; i++)
			if (key.equalsIgnoreCase(keys[i]))
				return true;
		return false;
	}

	public static void main(String... args) {
		ServerConfig config = new ServerConfig();
		System.out.println(config.getClientKeys()[0]);
		System.out.println(config.enable("key1"));
	}
}
