/*
 * Callbacks for a file transfer: progress after each received block, finished at the end, and
 * paused or interrupted, which do nothing unless overridden.
 */
package org.quavenor.transfer.notify;

import org.quavenor.transfer.entity.Message;

public abstract class FileNotify {

	/**
	 * 文件接收完成后执行，之后<code>message</code>将被发送给客户端。
	 * @param message
	 */
	public abstract void finished(Message message);

	/**
	 * 每接收一块数据后执行，返回的消息将根据其传输状态触发中断、暂停，或被发送给客户端。
	 * 
	 * @param message
	 */
	public abstract Message progress(Message message);

	public void paused(Message message) {

	}
	
	public void interrupted(Message message) {
		
	}
}
