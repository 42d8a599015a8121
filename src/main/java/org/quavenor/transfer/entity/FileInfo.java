/*
 * Plain bean for one transferred file, written and read by the JSON mappers as the fileInfo part
 * of a Message. The client side sets its own path. The server side sets the saved name, directory
 * and url, and sets the progress pair through ProgressListener.update.
 */
package org.quavenor.transfer.entity;

/**
 * 传送文件的信息，随 Message 往返；进度由服务器端的 ProgressListener 填写.
 */
public class FileInfo {
	/** 客户端文件全路径 */
	private String clientFilename;
	/** 服务器保存的文件名 */
	private String filename;
	private long totalSize;
	/** 服务器保存目录 */
	private String savePath;
	/** 文件接收完成后由服务器填写的访问地址 */
	private String url;
	/** 已接收字节数 */
	private long transferredSize;
	/** 开始接收至今的毫秒数 */
	private long elapsedTime;

	/**
	 * JSONParse needs this no-arg constructor to build the object from a nested fileInfo key.
	 */
	public FileInfo() {
	}

	public String getClientFilename() {
		return clientFilename;
	}

	public void setClientFilename(String clientFilename) {
		this.clientFilename = clientFilename;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTransferredSize() {
		return transferredSize;
	}

	public void setTransferredSize(long transferredSize) {
		this.transferredSize = transferredSize;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
}
