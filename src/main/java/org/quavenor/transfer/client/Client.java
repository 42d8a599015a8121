/*
 * Sends one Message to a server over a TCP socket and reports the results through three callbacks
 * supplied by the caller. send opens or reopens the shared socket, then builds an anonymous
 * HandlerDispatcher whose constructor at once calls load. load stops on null or quit-like content
 * and otherwise calls start. For files, the dispatcher reacts to the transfer status codes the
 * server sends back. doFile streams the file through an anonymous FileHandler that reads a server
 * reply after each chunk while the socket is open.
 */
package org.quavenor.transfer.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.logging.Logger;

import org.quavenor.transfer.client.handler.FileHandler;
import org.quavenor.transfer.client.handler.HandlerDispatcher;
import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.entity.Message;
import org.quavenor.transfer.notify.FileNotify;
import org.quavenor.transfer.notify.FileRequestNotify;
import org.quavenor.transfer.notify.TextNotify;
import org.quavenor.util.Utils;

public class Client {
	static final Logger log = Logger.getLogger(Client.class.getName());
	/**
	 * Reused across send calls until it is closed; a closed Socket cannot be connected again, so
	 * connect then replaces it.
	 */
	Socket socket;
	SocketAddress socketAddress;

	public Client(String address, int port) {
		socketAddress = new InetSocketAddress(address, port);
		log.info(Utils.now() + " : 创建连接到服务器地址为“" + address + ":" + port + "”的客户端.");
	}

	/**
	 * The isClosed check must come before the isConnected check: a closed Socket still reports
	 * isConnected() as true, so without a fresh instance the connect call would be skipped. A live
	 * connection is reused as it is.
	 */
	private void connect() throws IOException {
		if (socket == null) {
			socket = new Socket();
		}

		if (socket.isClosed()) {
			socket = new Socket();
		}

		if (!socket.isConnected()) {
			socket.connect(socketAddress);
		}
	}

	/**
	 * 发送数据.
	 */
	public void send(final Message message,
			final TextNotify textNotify,
			final FileRequestNotify fileRequestNotify,
			final FileNotify fileNotify) throws IOException {
		connect();
		// The dispatcher constructor calls load, so the whole exchange runs during this
		// construction and the instance is not kept.
		new HandlerDispatcher(socket, message) {
			/**
			 * 检查数据
			 */
			@Override
			public void load() throws IOException {
				String content = message.getContent();
				// Null content, "quit" or "exit" in any case, or a lone "." closes the socket
				// without sending anything; this also applies to file messages, so they need
				// non-null content.
				if (content == null) {
					log.warning(Utils.now() + " : 没有数据 ");
					disconnect();
				} else if (content.equalsIgnoreCase("quit")
						|| content.equalsIgnoreCase("exit")
						|| content.equals(".")) {
					log.warning(Utils.now() + " : 退出 ");
					disconnect();
				} else {
					start();
				}
			}

			/**
			 * 错误的交换状态
			 */
			@Override
			public void error() {
				// Also reached for a missing local file, where start has set an Error on the
				// message before calling here.
				textNotify.execute(message);
			}

			/**
			 * 上传文本数据.
			 */
			public void doText() {
				// Inside this class, message is the inherited field, which shadows the parameter.
				// read replaces it with the server's reply, so the text callback receives the
				// reply rather than the request.
				send(message);
				read();
				textNotify.execute(message);
				close();
			}

			/**
			 * 消息分支.
			 */
			@Override
			public void dispatcherMessage() {
				// Branches on the reply's status. On 2 the server agreed, and ready sends 3 and
				// comes back here. On 4 the upload starts, and on 9 the server refused and the
				// socket closes. Any other status goes to error.
				this.read();
				if (this.message != null) {
					// 文件会话
					switch (this.message.getTransferStatus()) {
					case 2:
						// 服务器同意
						fileRequestNotify.agreed(message);
						ready();
						break;
					case 4:
						// 监听服务的数据
						doFile();
						break;

					case 9:
						// 服务器拒绝
						fileRequestNotify.refused(message);
						close();
						break;
					default:
						error();
						break;
					}
				} else {
					log.warning("message is null.");
				}

			};

			// out is taken after send because send is what assigns it. The file bytes then follow
			// the status-5 message on the same stream.
			@Override
			public void doFile() {
				// 发送文件
				message.setTransferStatus(5);
				send(message);

				FileInfo fileInfo = message.getFileInfo();
				new FileHandler(out, fileInfo) {

					// Half-closing output lets the server see the end of the stream while the
					// socket can still read the final reply for the finished callback.
					@Override
					public void finish() throws IOException {
						// 半关闭客户端发送器
						socket.shutdownOutput();
						read();
						fileNotify.finished(message);
					}

					@Override
					public void progress() {
						if (socket.isClosed()) {
							log.warning("socket is closed.");
						} else {
							read();
							// The progress callback may return a message with a new status. On 8
							// that message is sent back and the socket closed, and on 10 it is
							// only sent back.
							message = fileNotify.progress(message);
							switch (message.getTransferStatus()) {
							case 8:
								// 停止传输
								interrupt();
								break;
							case 10:
								// 暂停传输
								pause();
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void pause() {
						send(message);
					}

					@Override
					public void interrupt() {
						// 终止传输
						send(message);

						close();
					}
				}.start();
			}

		};

	}

	/**
	 * Closes the socket if one exists; the next send then makes a new one through connect.
	 */
	final void disconnect() throws IOException {
		log.info(Utils.now() + " : 断开连接.");
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Only builds a Client; no connection is made until send is called.
	 */
	public static Client connect(String address, int port) {
		log.info(Utils.now() + " : 创建新的连接到服务器" + address + "的客户端.");
		return new Client(address, port);
	}

	/**
	 * Uses the server address and port from ClientConfig; a non-numeric port value makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static Client defaultConnect() {
		ClientConfig.Server server = ClientConfig.getDefaultServer();
		String address = server.address;
		int port = server.port;
		return connect(address, port);
	}

}
