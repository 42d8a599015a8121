/*
 * Callback that turns an incoming text message into the reply sent back.
 */
package org.quavenor.transfer.notify;

import org.quavenor.transfer.entity.Message;

public abstract class TextNotify {

	/**
	 * 处理文本消息，返回的消息将被发送给客户端。
	 * 
	 * @param message
	 */
	public abstract Message execute(Message message);
}
