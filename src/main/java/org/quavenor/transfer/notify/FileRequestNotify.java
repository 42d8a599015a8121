/*
 * Callbacks that decide whether a file request goes ahead; approving the initial request defaults
 * to true, while readiness must be decided by a subclass.
 */
package org.quavenor.transfer.notify;

import org.quavenor.transfer.entity.Message;

public abstract class FileRequestNotify {

	public abstract boolean doReadyTransfer(Message message);

	public boolean doRequestTransfer(Message message) {
		return true;
	}

	public void agreed(Message message) {

	}

	public void refused(Message message) {

	}
}
