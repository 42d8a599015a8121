/*
 * Drives one client connection: each dispatcher() call reads one UTF string, parses it as a JSON
 * Message, checks the client key against the configuration and passes valid messages to
 * dispatcherMessage. Replies go out as JSON through send. doFile and doText build the handlers
 * that finish the exchange on another thread, sharing this object's message, streams and socket.
 */
package org.quavenor.transfer.server.handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Logger;

import org.quavenor.json.JSONFactory;
import org.quavenor.json.JSONParse;
import org.quavenor.transfer.entity.Message;
import org.quavenor.transfer.notify.FileNotify;
import org.quavenor.transfer.notify.TextNotify;
import org.quavenor.transfer.server.ServerConfig;

public abstract class HandlerDispatcher {
	static final Logger log = Logger.getLogger(HandlerDispatcher.class.getCanonicalName());
	/**
	 * 流程：
	 * 请求传送 -> 确认传送 -> 准备传送 -> 传送数据/传送文本消息 -> 成功/错误/中断/暂停
	 * 
	 */

	protected DataInputStream input;
	protected DataOutputStream out;
	protected Socket socket;
	protected String request;
	protected Message message; // 从请求解析后的消息
	protected ServerConfig config = new ServerConfig();
	
	public abstract void dispatcherMessage();
	public abstract void error();
	public abstract void ready();
	public abstract void agree();
	public abstract void refuse();

	/**
	 * Reading starts in the constructor, so subclass overrides run before the subclass constructor
	 * body.
	 */
	public HandlerDispatcher(Socket socket) {
		this.socket = socket;
		dispatcher();
	}

	/**
	 * On failure request keeps its old value, which is null on the first call and then treated as
	 * no request.
	 */
	public void read() {
		try {
			input = new DataInputStream(socket.getInputStream());
			request = input.readUTF();
		} catch (IOException e) {
			log.warning("读客户端数据错误 >>" + e.getMessage());
		}
	}

	public void send(Message message) {
		try {
			out = new DataOutputStream(socket.getOutputStream());
			String response =  new JSONFactory().toJsonObject(message).toString();
			out.writeUTF(response);
		} catch (IOException e) {
			log.warning("向客户端输出数据错误 >>" + e.getMessage());
			close();
		}
	}

	
	public void dispatcher() {
		read();
		// Empty input and "quit" or "exit" in any case are answered like a missing request.
		if (request == null || request.equalsIgnoreCase("") || request.equalsIgnoreCase("quit") || request.equalsIgnoreCase("exit")) {
			message = new Message();
			message.setError(new org.quavenor.util.Error("客户端没有请求数."));
			error();
		} else {
			message = JSONParse.parse(request, Message.class);
			if (message != null) {
				String key = message.getClientKey();
				// close() follows error() here, even when the error() override closes the streams
				// itself.
				if (!config.enable(key)) {
					message.setError(new org.quavenor.util.Error("密钥未注册."));
					error();
					close();
				} else
					dispatcherMessage();
			} else {
				message = new Message();
				message.setError(new org.quavenor.util.Error("客户端请求参数错误."));
				error();
			}
		}
	}
	
	/**
	 * Closing a socket's stream also closes the socket, so this ends the connection.
	 */
	public void close() {
			try {
				if (out != null)
					out.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * The handler reads from the same input the request came from, so file bytes must follow the
	 * status 5 request directly.
	 */
	public FileHandler doFile(final FileNotify notify) {

		return new FileHandler(message, input) {
			@Override
			public void progress() {
				// The notifier's returned message replaces the shared one; 8 interrupts, 10
				// pauses, and any other status is sent as a progress report.
				message = notify.progress(message);
				switch (message.getTransferStatus()) {
				case 8:
					interrupt();
					break;
				case 10:
					pause();
					break;
				default:
					send(message);
					break;
				}
			}

			@Override
			public void pause() {
				notify.paused(message);
				send(message);
			}

			// This overrides Thread.interrupt, so interrupting the handler thread runs this
			// instead of setting the flag; after shutdownInput the read loop sees end of stream
			// and finish runs.
			@Override
			public void interrupt() {
				try {	
					notify.interrupted(message);		
					send(message);					
					socket.shutdownInput();
					socket.shutdownOutput();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}

			@Override
			public void finish() {
				notify.finished(message);
				send(message);
				close();
			}
		};

	}

	/**
	 * A text exchange is single-shot: one reply is sent, then the streams are closed.
	 */
	public TextHandler doText(final TextNotify notify) {
		return new TextHandler(message) {
			@Override
			public void execute() {
				send(notify.execute(message));
				close();
			}
		};
	}
}
