/*
 * Listens on a TCP port and, for each accepted connection, builds an anonymous HandlerDispatcher
 * whose constructor at once reads and checks the first request. Its overrides map transfer
 * statuses to replies: 1 is answered with 2 or refused, 3 with 4 or refused, 5 starts a file
 * handler on the shared cached pool, and any other file status is refused with 9. Text messages go
 * to the pool through a text handler. Agree and ready reply and then read the next request on the
 * same socket, so one connection walks through the handshake.
 */
package org.quavenor.transfer.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.notify.FileNotify;
import org.quavenor.transfer.notify.FileRequestNotify;
import org.quavenor.transfer.notify.TextNotify;
import org.quavenor.transfer.server.handler.HandlerDispatcher;
import org.quavenor.util.Utils;

public class Server {
	static final Logger log = Logger.getLogger(Server.class
			.getCanonicalName());
	private ExecutorService pool;
	private ServerSocket server;
	private int port;

	public Server() {
		port = new ServerConfig().getPort();
		init();
	}

	public Server(int port) {
		this.port = port;
		init();
	}

	/**
	 * A bind failure is only logged, not thrown, so server stays null and start() needs a bound
	 * socket to work.
	 */
	private void init() {
		pool = Executors.newCachedThreadPool();
		try {
			server = new ServerSocket(port);
			log.info(Utils.now() + " : 服务已启动，端口：" + port);
		} catch (IOException e) {
			log.warning(Utils.now() + " : 服务启动失败，信息：" + e.getMessage());
		}
	}

	public void disconnect() throws IOException {
		if (server != null)
			server.close();
	}

	public void start(final TextNotify textNotify,
			final FileRequestNotify fileRequestNotify,
			final FileNotify fileNotify) throws IOException {
		Socket socket;
		while (true) {
			// The dispatcher runs its handshake inside its constructor on this thread, so the next
			// client is accepted only after this one reaches a file or text handler or an error
			// reply.
			socket = server.accept();
			if (!socket.isClosed()) {
				InetAddress ia = socket.getInetAddress();
				String hostAddress = ia.getHostAddress();
				log.info(Utils.now() + " : 接收客户端: ip=" + hostAddress
						+ " name=" + ia.getHostName());
			} else {
				log.info(Utils.now() + " : 客户端已断开连接.");
				continue;
			}
			new HandlerDispatcher(socket) {

				@Override
				public void error() {
					// Status 102 marks an error reply; the message already carries the error text
					// set by dispatcher().
					message.setStatus(102);
					send(message);
					close();
				}

				@Override
				public void dispatcherMessage() {
					if (message.getType().equals("file")) {
						int status = message.getTransferStatus();
						switch (status) {
						case 1:
							if (fileRequestNotify.doRequestTransfer(message))
								agree();
							else
								refuse();
							break;
						case 3:
							if (fileRequestNotify.doReadyTransfer(message))
								ready();
							else
								refuse();
							break;
						// Status 5 means file bytes follow on the same stream, so the rest of the
						// socket input is handed to a FileHandler on the pool.
						case 5:
							if (message.getFileInfo() != null)
								message.getFileInfo().setSavePath(savePath());
							pool.execute(doFile(fileNotify));
							break;
						default:
							refuse();
							break;
						}
					} else
						pool.execute(doText(textNotify));
				}

				@Override
				public void refuse() {
					// Status 9 with an error is the refusal reply, and the connection is closed
					// after it.
					message.setTransferStatus(9);
					message.setError(new org.quavenor.util.Error("服务器端拒绝"));
					send(message);
					close();
				}

				private String savePath() {
					InetAddress ia = socket.getInetAddress();
					String hostAddress = ia.getHostAddress();
					return config.getSavePath() + "/" + hostAddress + "@"
							+ ia.getHostName();
				}

				@Override
				public void ready() {
					FileInfo fileInfo = message.getFileInfo();
					fileInfo.setSavePath(savePath());
					// doReadyTransfer runs a second time here, after the save path is set; the
					// call in case 3 decided whether to accept.
					fileRequestNotify.doReadyTransfer(message);
					message.setTransferStatus(4);
					send(message);
					dispatcher();
				}

				@Override
				public void agree() {
					message.setTransferStatus(2);
					send(message);
					fileRequestNotify.agreed(message);
					dispatcher();
				}

			};
		}
	}
}
