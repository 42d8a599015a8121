/*
 * Copies the local file named by FileInfo's client filename into the output stream it is given. It
 * calls the abstract progress hook after each chunk and calls finish once the whole file is
 * written. Only progress and finish are invoked here. Any IOException, including a missing file,
 * is printed by start, and finish is then skipped.
 */
package org.quavenor.transfer.client.handler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.util.Utils;

/**
 * 处理文件.
 * 还没实现断点续传.
 * 
 */
public abstract class FileHandler {
	final static Logger log = Logger.getLogger(FileHandler.class
			.getCanonicalName());
	protected DataOutputStream out;
	protected FileInfo fileInfo;

	public FileHandler(final DataOutputStream out, FileInfo fileInfo) {
		this.out = out;
		this.fileInfo = fileInfo;
	}

	public void start() {
		try {
			transfer();
			// 文件传送完毕
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void transfer() throws IOException {
		// 文件数据
		File file = new File(fileInfo.getClientFilename());
		FileInputStream input = new FileInputStream(file);
		log.info(Utils.now() + " : 开始传输文件 > "
				+ fileInfo.getClientFilename() + " , 服务器保存文件名 > "
				+ fileInfo.getFilename());
		// Each chunk is at most 1024 bytes: a 2500-byte file is written as 1024, 1024 and 452
		// bytes, with three progress calls.
		int BUFFER_SIZE = 1024;
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((len = input.read(buf)) != -1) {
			out.write(buf, 0, len);
			this.progress();
		}
		input.close();
	}

	public abstract void progress();

	public abstract void pause();

	public abstract void interrupt();

	public abstract void finish() throws IOException;

}
