/*
 * Tests that run a real client send against a transfer server and record which callbacks fire. The
 * text(), request() and files() helpers build the three notify callbacks, and each callback
 * appends one word to the heard list. Each test then compares that list's string form with the
 * single word it expects, so an extra or missing callback fails the test. The file() helper builds
 * the "file" Message that send takes. The last test works differently: it loads ServerConfig in a
 * separate class loader from a folder whose name contains a space, and reads the port it found
 * through reflection.
 */
package org.quavenor.transfer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dradelor.ApiTestSupport;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.entity.Message;
import org.quavenor.transfer.notify.FileNotify;
import org.quavenor.transfer.notify.FileRequestNotify;
import org.quavenor.transfer.notify.TextNotify;
import org.quavenor.transfer.server.Server;
import org.quavenor.transfer.server.ServerConfig;
import org.quavenor.util.PropertiesConfiguration;

/**
 * The transfer protocol's ways of saying no, between the client and the project's transfer server (the
 * one the API replacement runs, or one of the test's own): each ends at the notify that tells of it.
 */
public class TransferProtocolTest extends ApiTestSupport {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** what reached the notifies, in order */
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void anUnregisteredClientKeyIsRefused() throws Exception {
		// The client settings name a key the server has not registered. They keep the default
		// server's address and port, so only the key differs.
		File conf = tmp.newFile("client.properties");
		Files.write(conf.toPath(), ("security.key=not-registered\nserver.default.address=127.0.0.1\nserver.default.port="
				+ ClientConfig.getServerPort() + "\n").getBytes("UTF-8"));
		// ClientConfig.config is static and shared by every test. It is saved here and restored in
		// the finally block, because otherwise later tests would connect with the unregistered
		// key.
		PropertiesConfiguration config = ClientConfig.config;
		ClientConfig.config = new PropertiesConfiguration(conf);
		try {
			// A refused key is reported only through the text notify. Neither the request
			// callbacks nor the file callbacks should run.
			Client.defaultConnect().send(file(tmp.newFile("a.jpg"), "data"), text(), request(), files());
		} finally {
			ClientConfig.config = config;
		}
		// "[error]" means the text notify fired exactly once, and no agreed, refused or finished
		// callback fired.
		assertEquals("[error]", heard.toString());
	}

	@Test
	public void aMissingFileIsReportedAndNothingIsSent() throws Exception {
		// file() is passed null content, so it writes nothing and gone.jpg never exists on disk.
		Client.defaultConnect().send(file(new File(tmp.getRoot(), "gone.jpg"), null), text(), request(), files());
		assertEquals("[error]", heard.toString());
	}

	@Test
	public void aRefusedTransferIsReportedAsRefused() throws Exception {
		// Binding port 0 makes the system pick a free port. The socket is closed when the try
		// block ends, which frees that port for this test's own Server to bind.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final Server server = new Server(port);
		// server.start blocks in accept, so it runs on its own thread while this thread acts as
		// the client.
		Thread accepting = new Thread(() -> {
			try {
				// This server's request notify returns false from doRequestTransfer, so it turns
				// down every transfer offered to it.
				server.start(null, new FileRequestNotify() {
					@Override
					public boolean doRequestTransfer(Message message) {
						return false;
					}

					@Override
					public boolean doReadyTransfer(Message message) {
						return true;
					}
				}, null);
			} catch (Exception closed) {
				// disconnect() ends accept()
			}
		});
		// The thread is a daemon, so if it is still blocked it cannot keep the JVM running after
		// the tests finish.
		accepting.setDaemon(true);
		accepting.start();
		try {
			Client.connect("127.0.0.1", port).send(file(tmp.newFile("b.jpg"), "data"), text(), request(), files());
		} finally {
			// The disconnect is in a finally block, so the server and its port are released even
			// when send throws.
			server.disconnect();
		}
		// Only the client's refused callback fired: there was no error text, no agreed callback
		// and no finished callback.
		assertEquals("[refused]", heard.toString());
	}

	@Test
	public void theServerReadsItsSettingsBesideAClassPathWithASpace() throws Exception {
		// "transfer server" contains a space, and the conf folder sits beside the classes folder,
		// where the server looks for server.properties.
		File classes = tmp.newFolder("transfer server", "classes");
		File conf = tmp.newFolder("transfer server", "conf");
		Files.write(new File(conf, "server.properties").toPath(), "listener.port=5109\n".getBytes("UTF-8"));
		// The class's resource URL ends with its package path. For example,
		// ".../classes/org/quavenor/transfer/server/ServerConfig.class" minus that path leaves
		// ".../classes/", the root of the compiled classes.
		String name = ServerConfig.class.getName().replace('.', '/') + ".class";
		String found = ServerConfig.class.getClassLoader().getResource(name).toString();
		URL built = new URL(found.substring(0, found.length() - name.length()));
		// The parent loader is null, so this loader defines its own copy of ServerConfig from
		// these URLs instead of reusing the one already loaded. The empty classes folder comes
		// first on its path.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL(), built }, null)) {
			// This copy of the class is not the same type as the test's ServerConfig, so a cast
			// would fail. That is why the constructor and getPort are reached by reflection.
			Object config = loader.loadClass(ServerConfig.class.getName()).getConstructor().newInstance();
			// The expected 5109 is autoboxed to an Integer for assertEquals(Object, Object), so it
			// only matches if getPort gives back an int.
			assertEquals(5109, config.getClass().getMethod("getPort").invoke(config));
		}
	}

	/**
	 * Null content leaves the file missing. Any other content is written first, so the file exists
	 * when send reads it. The id is made from the current time in milliseconds.
	 */
	private static Message file(File file, String content) throws Exception {
		if (content != null)
			Files.write(file.toPath(), content.getBytes("UTF-8"));
		FileInfo info = new FileInfo();
		info.setClientFilename(file.getPath());
		info.setFilename(file.getName());
		Message message = new Message();
		message.setId("file" + System.currentTimeMillis());
		message.setType("file");
		message.setContent("begin to send file");
		message.setFileInfo(info);
		return message;
	}

	/**
	 * Every message that reaches the text notify is counted as "error", because in these tests
	 * text only ever arrives when something goes wrong.
	 */
	private TextNotify text() {
		return new TextNotify() {
			@Override
			public Message execute(Message message) {
				assertNotNull(message);
				heard.add("error");
				return message;
			}
		};
	}

	/**
	 * doReadyTransfer always says yes, so only the server's answer decides between agreed and
	 * refused.
	 */
	private FileRequestNotify request() {
		return new FileRequestNotify() {
			@Override
			public boolean doReadyTransfer(Message message) {
				return true;
			}

			@Override
			public void agreed(Message message) {
				heard.add("agreed");
			}

			@Override
			public void refused(Message message) {
				heard.add("refused");
			}
		};
	}

	/**
	 * progress hands the message back unchanged, and only finished is recorded.
	 */
	private FileNotify files() {
		return new FileNotify() {
			@Override
			public void finished(Message message) {
				heard.add("finished");
			}

			@Override
			public Message progress(Message message) {
				return message;
			}
		};
	}
}
