/*
 * A replacement for the app's API server, for the tests and the start; it is not the real server.
 * It answers every action of com.dradelor.ApiUrlConstants as the app sends it (GET query, POST form,
 * multipart), on 127.0.0.1 at the port given: the app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests come in proxy form and are
 * routed by path. It also serves the files named in its data (/files/..., from stubs/server/files)
 * and the uploaded ones (/upload/..., see Uploads), and runs the project's own transfer server for
 * the picture uploads, and on request (startLive) the live server that pushes live news (LiveServer).
 * State lives in memory, seeded from stubs/server/data.json (Actions); reset() goes back to the seed.
 *
 * On its own: java -cp ... com.dradelor.stub.ApiServer [port] (README, "API replacement").
 */
package com.dradelor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ApiServer {
	/** the host of ApiUrlConstants.BASE_URL; links in the data and to uploaded files use it */
	public static final String HOST = "http://api.newsportal.example/";
	/** the folder of data.json and files/ (the working directory is the project root) */
	static final File DIR = new File(System.getProperty("api.stub.dir", "stubs/server"));

	private static HttpServer http;
	private static Actions actions;

	private ApiServer() {
	}

	/** Starts the server on 127.0.0.1:port with the seed state, and the transfer server; a second call does nothing. */
	public static synchronized void start(int port) throws IOException {
		if (http != null)
			return;
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ApiServer::serve);
		http.start();
		Uploads.start();
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
		Uploads.stop();
		LiveServer.stop();
	}

	/** Drops everything the app has changed: back to data.json. */
	public static synchronized void reset() throws IOException {
		try {
			actions = new Actions(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			throw new IOException("stubs/server/data.json: " + e.getMessage(), e);
		}
	}

	/** The last verification code "sent by SMS" to this phone number, or null. */
	public static synchronized String sentCode(String phone) {
		return actions.sentCode(phone);
	}

	/**
	 * Starts the live server (LiveServer) too, on the port of conf/live.properties; the tests of the live
	 * news call it, so that other test JVMs running at the same time leave that port alone.
	 */
	public static void startLive() throws IOException {
		LiveServer.start();
	}

	/** The live's host posts a report (the live tab); it is pushed to the clients in the live (LiveServer). */
	public static synchronized void liveReport(String liveId, String text) throws Exception {
		actions.liveReport(liveId, text);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		start(port);
		startLive();
		System.out.println("API replacement on 127.0.0.1:" + port
				+ " (reach it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	// ------------------------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".action")) {
				String action = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
				Req req = Req.read(ex);
				JSONObject out;
				synchronized (ApiServer.class) {
					out = actions.handle(action, req);
				}
				log(ex.getRequestMethod() + " " + action + " " + req.params + " -> " + (out == null ? 404 : out.optString("rtn_cd")));
				if (out == null)
					send(ex, 404, "text/plain", ("no action " + action).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				file(ex, new File(DIR, "files"), path.substring("/files/".length()));
			} else if (path.startsWith("/upload/")) {
				file(ex, Uploads.dir(), path.substring("/upload/".length()));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			t.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void file(HttpExchange ex, File root, String name) throws IOException {
		File f = new File(root, URLDecoder.decode(name, "UTF-8")).getCanonicalFile();
		if (!f.getPath().startsWith(root.getCanonicalPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String n = f.getName().toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".html") ? "text/html;charset=UTF-8" : n.endsWith(".mp4") ? "video/mp4"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void log(String line) {
		if (!Boolean.getBoolean("api.quiet"))
			System.out.println("[api] " + line);
	}

	/** One request's parameters: query and form values (a key may repeat), and multipart files. */
	static final class Req {
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String key) {
			List<String> v = params.get(key);
			return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
		}

		List<String> all(String key) {
			return params.getOrDefault(key, new ArrayList<>());
		}

		int pageNo() {
			try {
				return Math.max(1, Integer.parseInt(get("pageNo")));
			} catch (NumberFormatException e) {
				return 1;
			}
		}

		private void add(String key, String value) {
			params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}

		static Req read(HttpExchange ex) throws IOException {
			Req r = new Req();
			r.form(ex.getRequestURI().getRawQuery());
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				body = b.toByteArray();
			}
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find())
				r.multipart(body, m.group(1));
			else if (body.length > 0)
				r.form(new String(body, StandardCharsets.UTF_8));
			return r;
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				if (!k.isEmpty())
					add(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}

		/** Parts between "--boundary" lines; text before the first one (UploadUtil writes some) is skipped. */
		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				start += 2;
				int next = indexOf(body, delim, start);
				int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || head < 0 || head > next)
					break;
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
				String name = attr(headers, "name"), filename = attr(headers, "filename");
				if (name != null) {
					if (filename != null)
						files.put(name, content);
					else
						add(name, new String(content, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static String attr(String headers, String key) {
			Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}
}
