/*
 * Base thread for work run on the server pool, holding the message it acts on; subclasses supply
 * run.
 */
package org.quavenor.transfer.server.handler;

import java.util.logging.Logger;

import org.quavenor.transfer.entity.Message;

public abstract class Handler extends Thread {
	static final Logger log = Logger.getLogger(Handler.class.getCanonicalName());
	protected Message message;

	
	
	public Handler(Message message) {
		super();
		this.message = message;
	}

	public abstract void run();
}
