/*
 * Part of the replacement for the app's API server (see ApiServer), for the tests and the start.
 * It runs the project's own transfer server (org.quavenor.transfer.server.Server; port, save path and
 * client keys in conf/server.properties, which the build copies next to the classes) with notifiers
 * that accept each picture, save it and give back the URL under which ApiServer serves it
 * (HOST + "upload/" + its path under the save path). Avatars sent to postUserInfoModify land there too.
 */
package com.dradelor.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.entity.Message;
import org.quavenor.transfer.notify.FileNotify;
import org.quavenor.transfer.notify.FileRequestNotify;
import org.quavenor.transfer.notify.TextNotify;
import org.quavenor.transfer.server.Server;
import org.quavenor.transfer.server.ServerConfig;

final class Uploads {
	private static Server server;

	private Uploads() {
	}

	static File dir() {
		File dir = new File(new ServerConfig().getSavePath()).getAbsoluteFile();
		dir.mkdirs();
		return dir;
	}

	static void start() {
		final Server s = server = new Server();
		Thread t = new Thread(() -> {
			try {
				s.start(new TextNotify() {
					@Override
					public Message execute(Message message) {
						return message;
					}
				}, new FileRequestNotify() {
					@Override
					public boolean doReadyTransfer(Message message) {
						return true;
					}
				}, new FileNotify() {
					@Override
					public void finished(Message message) {
						FileInfo info = message.getFileInfo();
						info.setUrl(url(new File(info.getSavePath(), info.getFilename())));
						ApiServer.log("transfer " + info.getFilename() + " -> " + info.getUrl());
					}

					@Override
					public Message progress(Message message) {
						return message;
					}
				});
			} catch (IOException | RuntimeException closed) {
				// disconnect() closes the socket that accept() waits on
			}
		}, "transfer-server");
		t.setDaemon(true);
		t.start();
	}

	static void stop() {
		try {
			if (server != null)
				server.disconnect();
		} catch (IOException ignored) {
		}
		server = null;
	}

	/** Saves bytes under the save path (folder/name) and returns their URL. */
	static String save(String folder, String name, byte[] data) throws IOException {
		File f = new File(new File(dir(), folder), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return url(f);
	}

	private static String url(File f) {
		String root = dir().toURI().getRawPath();
		return ApiServer.HOST + "upload/" + f.getAbsoluteFile().toURI().getRawPath().substring(root.length());
	}
}
