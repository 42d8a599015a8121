/*
 * Loads one properties file into memory at construction and answers lookups from it. Both
 * constructors read through load, which decodes the text as UTF-8 and closes the stream even when
 * parsing fails.
 */
package org.quavenor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * .properties 配置读取. A file that cannot be read leaves the configuration empty, so get()
 * returns null; nothing is thrown, since ClientConfig builds one in a static initialiser.
 */
public class PropertiesConfiguration {
	static final Logger log = Logger.getLogger(PropertiesConfiguration.class.getCanonicalName());
	private final Properties properties = new Properties();

	public PropertiesConfiguration(File file) {
		try {
			// A missing file throws FileNotFoundException here, and the catch logs it.
			load(new FileInputStream(file));
		} catch (IOException e) {
			log.warning("读取配置文件错误 >> " + file + " : " + e.getMessage());
		}
	}

	/**
	 * A path that is not a file on disk is looked up as a class path resource, which is where it
	 * is on Android.
	 */
	public PropertiesConfiguration(String path) {
		try {
			File file = new File(path);
			InputStream in = file.isFile() ? new FileInputStream(file)
					: PropertiesConfiguration.class.getClassLoader().getResourceAsStream(path);
			if (in == null)
				throw new IOException("not found");
			load(in);
		} catch (IOException e) {
			log.warning("读取配置文件错误 >> " + path + " : " + e.getMessage());
		}
	}

	private void load(InputStream in) throws IOException {
		try {
			// Reading through a UTF-8 reader lets values hold Chinese text directly;
			// Properties.load on a raw InputStream would read ISO-8859-1.
			properties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	public String get(String key) {
		// Null for an unknown key, and for every key when loading failed.
		return properties.getProperty(key);
	}
}
