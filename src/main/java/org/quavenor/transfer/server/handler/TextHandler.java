/*
 * Thread whose run delegates to execute, so a text reply is produced on the server pool.
 */
package org.quavenor.transfer.server.handler;

import org.quavenor.transfer.entity.Message;

public abstract class TextHandler extends Handler {

	public TextHandler(Message message) {
		super(message);
	}

	@Override
	public void run() {
		execute();
	}

	public abstract void execute();
}
