package com.dradelor.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dradelor.ApiTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quavenor.transfer.entity.Message;

/**
 * Handy shoot's picture upload: TcpUploadClient sends a file to the project's transfer server (found
 * through conf/client.properties) and gets back the URL under which the API replacement serves it.
 */
public class TcpUploadClientTest extends ApiTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ArrayList<String> finished;

	@Test
	public void uploadedPictureComesBackAsItsUrl() throws Exception {
		File picture = tmp.newFile("shot.png");
		Files.copy(new File("stubs/server/files/photo.png").toPath(), picture.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		UploadHandler handler = new UploadHandler() {
			@Override
			public void finished(ArrayList<String> urls) {
				finished = urls == null ? new ArrayList<String>() : urls;
			}

			@Override
			public void progress(Message message) {
			}

			@Override
			public void ready(Message message) {
			}

			@Override
			public void interrupted(String content) {
			}

			@Override
			public void elemfinished(Message message) {
			}
		};
		new Thread(new TcpUploadClient(new String[] { picture.getPath() }, handler, tmp.newFolder("compress"))).start();
		waitFor("the upload", () -> finished != null);

		assertEquals(1, finished.size());
		String url = finished.get(0);
		assertNotNull(url);
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream served = new ByteArrayOutputStream();
			in.transferTo(served);
			assertArrayEquals(Files.readAllBytes(picture.toPath()), served.toByteArray());
		}
	}
}
