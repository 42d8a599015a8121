/*
 * Part of the replacement for the app's servers (see ApiServer), for the tests and the start; it is not the
 * real live server. It speaks the live client's protocol (com.dradelor.ui.live.req.LiveRequest): over TCP,
 * frames written with writeUTF, each a TcpMessage in JSON. The client sends one frame to join,
 * {"auth":{...},"body":{"connect_req":{"live_id":ID}},"timestamps":T}; from then on the server pushes
 * {"body":{"client_total":N}} to everyone in that live when someone joins or leaves, and what Actions
 * hands to push(): {"body":{"live_message":{...}}} for a new message, {"body":{"live_info":{...}}} when
 * the score or the votes change. A join without a live id gets {"error":{"msg":...}} and is closed.
 * It listens on 127.0.0.1 at live.server.port of conf/live.properties in the working directory, the
 * same setting that points the app's BroadcastClient at it.
 */
package com.dradelor.stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.quavenor.util.PropertiesConfiguration;

final class LiveServer {
	private static ServerSocket server;
	/** live id -> the connections that joined it */
	private static final Map<String, List<DataOutputStream>> lives = new HashMap<>();

	private LiveServer() {
	}

	/** Listens from now on; a second call does nothing. */
	static synchronized void start() throws IOException {
		if (server != null)
			return;
		String port = new PropertiesConfiguration("conf/live.properties").get("live.server.port");
		final ServerSocket s = server = new ServerSocket(Integer.parseInt(port == null ? "9090" : port.trim()), 50,
				InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket client = s.accept();
					Thread c = new Thread(() -> serve(client), "live-client");
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException closed) {
				// stop() closes the socket that accept() waits on
			}
		}, "live-server");
		t.setDaemon(true);
		t.start();
	}

	static synchronized void stop() {
		try {
			if (server != null)
				server.close();
		} catch (IOException ignored) {
		}
		server = null;
	}

	/** How many clients are in the live now. */
	static synchronized int total(String liveId) {
		List<DataOutputStream> outs = lives.get(liveId);
		return outs == null ? 0 : outs.size();
	}

	/** Sends {"body": body} to every client in the live; a client that cannot be written to is dropped. */
	static synchronized void push(String liveId, JSONObject body) {
		List<DataOutputStream> outs = lives.get(liveId);
		if (outs == null)
			return;
		String frame;
		try {
			frame = new JSONObject().put("body", body).put("timestamps", System.currentTimeMillis()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (DataOutputStream out : new ArrayList<>(outs)) {
			try {
				out.writeUTF(frame);
				out.flush();
			} catch (IOException gone) {
				outs.remove(out);
			}
		}
		ApiServer.log("live " + liveId + " <- " + frame);
	}

	private static void serve(Socket socket) {
		String liveId = null;
		DataOutputStream out = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			JSONObject join = new JSONObject(in.readUTF());
			JSONObject req = join.optJSONObject("body") == null ? null : join.getJSONObject("body").optJSONObject("connect_req");
			liveId = req == null ? "" : req.optString("live_id");
			if (liveId.isEmpty()) {
				out.writeUTF(new JSONObject().put("error", new JSONObject().put("msg", "没有直播 id")).toString());
				return;
			}
			synchronized (LiveServer.class) {
				lives.computeIfAbsent(liveId, k -> new ArrayList<>()).add(out);
				push(liveId, new JSONObject().put("client_total", total(liveId)));
			}
			while (true)
				in.readUTF(); // nothing more is expected; this waits for the client to leave
		} catch (IOException | JSONException left) {
			// the client closed the connection or sent something else
		} finally {
			if (liveId != null && !liveId.isEmpty()) {
				synchronized (LiveServer.class) {
					List<DataOutputStream> outs = lives.get(liveId);
					if (outs != null && outs.remove(out)) {
						try {
							push(liveId, new JSONObject().put("client_total", total(liveId)));
						} catch (JSONException ignored) {
						}
					}
				}
			}
		}
	}
}
