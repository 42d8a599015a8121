/*
 * Base class for one client exchange over a socket; the constructor calls the subclass's load,
 * which decides whether start runs. start stamps the configured client key on the message. Text
 * messages go to doText. For type "file", start checks the local file, records its size, sends
 * status 1 and hands off to dispatcherMessage. read and send each wrap the socket's stream anew
 * and move one writeUTF-encoded JSON Message, logging IO errors instead of throwing them. read
 * replaces the shared message field with the reply.
 */
package org.quavenor.transfer.client.handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Logger;

import org.quavenor.json.JSONFactory;
import org.quavenor.json.JSONParse;
import org.quavenor.transfer.client.ClientConfig;
import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.entity.Message;
import org.quavenor.util.Utils;

/**
 * 发送 / 接收消息.
 * 
 *
 */
public abstract class HandlerDispatcher {
	protected Message message;
	protected DataInputStream input;
	protected DataOutputStream out;
	protected Socket socket;
	final static Logger log = Logger.getLogger(HandlerDispatcher.class
			.getCanonicalName());

	/**
	 * 调用该Handler 时将触发相关方法执行. <br>
	 * load();
	 * 
	 * @throws IOException
	 */
	public HandlerDispatcher(Socket socket, Message message) throws IOException {
		this.socket = socket;
		this.message = message;
		// Because load runs inside this constructor, the subclass's own field initialisers have
		// not run yet when it is called.
		load();
	}

	public void read() {
		try {
			input = new DataInputStream(socket.getInputStream());
			// readUTF blocks until one whole string arrives; on failure the message field keeps
			// its previous value.
			String response = input.readUTF();
			message = JSONParse.parse(response, Message.class);
		} catch (IOException e) {
			log.warning("读服务器端数据错误 >>" + e.getMessage());
		}
	}

	public void send(Message message) {
		try {
			out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(new JSONFactory().toJsonObject(message).toString());
		} catch (IOException e) {
			log.warning("向服务器端输出数据错误 >>" + e.getMessage());
		}
	}

	public void start() throws IOException {

		// 装载数据预处理，提交Key 安全验证
		String key = ClientConfig.getKey();
		message.setClientKey(key);

		if (message.getType().equals("file")) {
			log.info(Utils.now() + " : 发送文件 ... ");
			// 发送文件
			FileInfo fileInfo = message.getFileInfo();
			// 查询数据
			String clientFilename = fileInfo.getClientFilename();
			File file = new File(clientFilename);
			// check
			if (!(file.exists() && file.isFile())) {
				// A missing path or a directory is reported through error, and both directions are
				// half-closed instead of sending anything.
				message.setError(new org.quavenor.util.Error("文件>"
						+ clientFilename + "不存在."));
				this.error();
				// 关闭客户端
				socket.shutdownInput();
				socket.shutdownOutput();
			} else {
				// 查询文件大小
				fileInfo.setTotalSize(file.length());
				// 与服务器交换
				message.setTransferStatus(1);
				send(message);
				dispatcherMessage();
			}
		} else {
			log.info(Utils.now() + " : 发送文本数据 ... ");
			this.doText();
		}
	}

	public abstract void dispatcherMessage();

	/**
	 * Closing either stream of a socket also closes the socket; the last step covers the case
	 * where neither stream was ever created.
	 */
	public void close() {
		try {
			if (out != null) {
				out.close();
			}
			if (input != null) {
				input.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public abstract void load() throws IOException;

	public abstract void error();

	public abstract void doText();

	public abstract void doFile();

	/**
	 * Answers the server's agreement (status 2) with status 3, then waits in dispatcherMessage for
	 * the server's next status.
	 */
	public void ready() {
		message.setTransferStatus(3);
		send(message);
		dispatcherMessage();
	}

}
