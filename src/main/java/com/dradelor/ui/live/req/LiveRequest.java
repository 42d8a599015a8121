/*
 * Runs one live session per broadcast call: it connects through BroadcastClient, sends the join
 * frame, then reads frames in a loop and hands each to the LiveResponse on the calling thread
 * until reading fails. disconnect may be called from another thread; it sets the volatile flag and
 * closes this requester's socket, which makes the blocked readUTF throw and ends the loop. Once
 * disconnected, the object never connects again.
 */
package com.dradelor.ui.live.req;

import com.dradelor.domain.live.tcp.Auth;
import com.dradelor.domain.live.tcp.Body;
import com.dradelor.domain.live.tcp.ConnectReq;
import com.dradelor.domain.live.tcp.TcpMessage;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.live.client.BroadcastClient;
import com.dradelor.ui.live.rsp.LiveResponse;
import com.dradelor.util.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.quavenor.json.JSONFactory;

/**
 * 直播请求器。协议：连接 BroadcastClient 的服务器后，以 writeUTF 发送一帧 JSON
 * TcpMessage{auth, body:{connect_req:{live_id}}, timestamps}；此后服务器以 writeUTF 逐帧推送
 * TcpMessage 的 JSON（body 中为 live_message、live_info、client_total 或 error），
 * 每帧原样交给 LiveResponse.response，直到连接断开。
 */
public class LiveRequest {

	static final String TAG = LiveRequest.class.getSimpleName();

	/** disconnect 之后不再连接 */
	private volatile boolean disconnected;
	/** 本请求器打开的连接 */
	private volatile Socket socket;

	/**
	 * 加入直播并接收推送，阻塞到连接断开为止。liveId 为空时不连接。
	 */
	public void broadcast(LiveResponse response, String liveId) {
		// An already disconnected requester, a null live id or an empty one returns at once, with
		// neither response nor error called.
		if (disconnected || liveId == null || liveId.length() == 0) {
			return;
		}
		try {
			// Kept in this object's own field so close acts on this session's connection even if
			// BroadcastClient.socket is replaced by a later connect.
			socket = BroadcastClient.connect();
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			Auth auth = new Auth(LoginModel.getUserId(), LoginModel.getSessionId(),
					Global.getInstance().getAesClientId());
			TcpMessage join = new TcpMessage(auth, new Body(new ConnectReq(liveId)),
					System.currentTimeMillis(), null);
			out.writeUTF(new JSONFactory().toJsonObject(join).toString());
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// readUTF blocks until a frame arrives, so the flag alone cannot stop the loop;
			// disconnect also closes the socket to wake it.
			while (!disconnected) {
				response.response(in.readUTF());
			}
		} catch (Exception e) {
			LogUtil.D(TAG, "live connection closed: " + e);
			// Failures caused by our own disconnect are not reported; an exception with no message
			// falls back to toString, so error never receives null.
			if (!disconnected) {
				response.error(e.getMessage() == null ? e.toString() : e.getMessage());
			}
		} finally {
			close();
		}
	}

	/** 断开直播连接 */
	public void disconnect() {
		disconnected = true;
		close();
	}

	private void close() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// 已关闭
			}
		}
	}
}
