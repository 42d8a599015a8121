/*
 * Prints one console line showing a transfer's current progress, read from a FileInfo.
 */
package simple;

import org.quavenor.transfer.entity.FileInfo;

/**
 * 传送进度输出（控制台）.
 */
public class Transfer {

	/**
	 * 例如 "a.jpg : 2048/4096 bytes 50% 120ms".
	 */
	public static void printProgress(FileInfo fileInfo) {
		if (fileInfo == null)
			return;
		long total = fileInfo.getTotalSize();
		long done = fileInfo.getTransferredSize();
		// Integer percent, e.g. 2048 done of 4096 gives 50%; a total of zero or less prints a dash
		// instead of dividing by zero.
		String percent = total > 0 ? (done * 100 / total) + "%" : "-";
		System.out.println(fileInfo.getFilename() + " : " + done + "/" + total + " bytes "
				+ percent + " " + fileInfo.getElapsedTime() + "ms");
	}
}
