/*
 * Thread that writes the rest of a client's input stream into a file under the message's save
 * path. run creates the directory, copies the stream until end of stream and then calls finish,
 * with the subclass's progress hook running after every block read. An IOException at any step is
 * only logged, and finish is then skipped.
 */
package org.quavenor.transfer.server.handler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.entity.Message;
import org.quavenor.transfer.entity.ProgressListener;

public abstract class FileHandler extends Handler {
	final String sep = File.separator;
	protected FileInfo fileInfo;
	protected DataInputStream input;

	public FileHandler(Message message, DataInputStream input) {
		super(message);
		this.fileInfo = message.getFileInfo();
		this.input = input;
	}

	/**
	 * The trailing separator lets write build the file path by plain concatenation.
	 */
	private void createDir() {
		String dir = fileInfo.getSavePath();
		if (!dir.endsWith(sep))
			dir += sep;
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// 保持接收目录最后带有斜杠
		fileInfo.setSavePath(dir);
	}

	public void run() {
		try {
			createDir();
			write();
			finish();
		} catch (IOException e) {
			log.warning(e.getMessage());
		}
	}

	private void write() throws IOException {
		// Only the part after the last '/' and the last separator is kept, so "a/b/c.txt" and, on
		// Windows, "a/..\c.txt" become "c.txt".
		String filename = fileInfo.getFilename();
		System.out.println("开始接收文件 >> " + filename);
		// 去除文件名前面的路径
		if (filename.lastIndexOf("/") != -1)
			filename = filename.substring(filename.lastIndexOf("/") + 1);
		// With no separator in the name lastIndexOf gives -1, and -1 plus a one-character
		// separator keeps the whole name.
		filename = filename.substring(filename.lastIndexOf(sep)
				+ sep.length());
		String dir = fileInfo.getSavePath();
		File file = new File(dir + filename);
		if (!file.exists()) {
			file.createNewFile();
		}
		fileInfo.setFilename(filename);
		ProgressListener progressListener = new ProgressListener(fileInfo);
		FileOutputStream fos = new FileOutputStream(file);
		// progress is called once per read, whatever its length, and the listener is given the
		// file's size on disk so far.
		byte[] buf = new byte[16382];
		int len;
		// The loop ends only at end of stream, when the client closes or shuts down its output or
		// the socket input is shut down.
		while ((len = input.read(buf)) != -1) {
			fos.write(buf, 0, len);
			progressListener.update(file.length());
			progress();
		}
		fos.flush();
		fos.close();
	}

	public abstract void progress();
	public abstract void finish();
	public abstract void pause();
	public abstract void interrupt();
}
