/*
 * Each update call overwrites both progress fields of the shared FileInfo: an update of 4096 bytes
 * made 1500 ms after construction stores 4096 and 1500.
 */
package org.quavenor.transfer.entity;

/**
 * 记录一个文件的接收进度：从创建起计时，每次 update 写入已接收字节数和耗时（毫秒）.
 */
public class ProgressListener {
	private final FileInfo fileInfo;
	private final long startTime = System.currentTimeMillis();

	public ProgressListener(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void update(long transferredSize) {
		fileInfo.setTransferredSize(transferredSize);
		fileInfo.setElapsedTime(System.currentTimeMillis() - startTime);
	}
}
