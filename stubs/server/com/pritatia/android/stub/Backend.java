// Stand-in for the app's servers (stream-server, cms-config, iptv-server, update, vod-server, player-mirror, www.downloads .example)
// and for Drive's get_video_info over HTTPS (drive.google.com, certificate in stubs/drive.p12): answers from stubs/data.
package com.pritatia.android.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	private static final int[] PORTS = { 8880, 8080, 80 };
	private static final File DATA = new File(System.getProperty("backend.data", "stubs/data"));
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService pool;
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();
	private static volatile Integer latestVersion;
	private static final char[] KEY_PASSWORD = "stubpass".toCharArray();

	/** Starts the stand-in on 127.0.0.1:8880, 8080, 80 and, over HTTPS, 443; does nothing if it already runs. */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty())
			return;
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		try {
			for (int port : PORTS) {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				s.createContext("/", Backend::handle);
				s.setExecutor(pool);
				s.start();
				servers.add(s);
			}
			HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(driveCertificate()));
			tls.createContext("/", Backend::handle);
			tls.setExecutor(pool);
			tls.start();
			servers.add(tls);
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	/** The TLS context of the self-signed drive.google.com certificate, which stubs/trust.p12 trusts. */
	private static SSLContext driveCertificate() throws IOException {
		try (FileInputStream in = new FileInputStream(new File(DATA.getParentFile(), "drive.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, KEY_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Stops the stand-in and forgets what tests set (paid cards, latest version). */
	public static synchronized void stop() {
		for (HttpServer s : servers)
			s.stop(0);
		servers.clear();
		if (pool != null)
			pool.shutdownNow();
		pool = null;
		paid.clear();
		latestVersion = null;
	}

	/** Test hook: the billing service now answers that this prepaid card is paid. */
	public static void markPaid(String card) {
		paid.add(card);
	}

	/** Test hook: the update service now offers this versionCode instead of data/version.txt. */
	public static void setLatestVersion(int versionCode) {
		latestVersion = versionCode;
	}

	@SuppressWarnings("unchecked")
	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			int port = ex.getLocalAddress().getPort();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String where = host + ":" + port + path;
			switch (where) {
			case "stream-server.example:8880/iptv/getip":
				send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
				return;
			case "cms-config.example:8080/iptv/cms/jsp/frontmember/getconfig.do":
				send(ex, 200, "text/plain", read("config.txt"));
				return;
			case "stream-server.example:8880/iptv":
			case "stream-server.example:8880/iptv/cms/jsp/frontmember/getconfig.do":
				send(ex, 200, "text/xml; charset=UTF-8", member());
				return;
			case "stream-server.example:8880/iptv/addmem":
			case "stream-server.example:8880/iptv/playstatistic":
				send(ex, 200, "text/plain", "0");
				return;
			case "stream-server.example:8880/iptv/updatestb":
			case "update.example:8880/iptv/updatestb":
				int code = latestVersion != null ? latestVersion : Integer.parseInt(read("version.txt").trim());
				send(ex, 200, "text/plain", "[android]\r\nversionCode=" + code + "\r\napkurl=http://" + host + ":" + port
						+ "/iptv/data/iptv.apk\r\n");
				return;
			case "stream-server.example:8880/iptv/cms/jsp/getMessagerInfo.do":
			case "iptv-server.example:8880/iptv/cms/jsp/getMessagerInfo.do":
				send(ex, 200, "text/xml; charset=UTF-8", read("messages.xml"));
				return;
			case "stream-server.example:80/buyproduct_xd.php":
				boolean ok = q.get("cardId") != null && paid.contains(q.get("cardId"));
				send(ex, 200, "application/json", "{\"result\":\"" + (ok ? "1" : "0") + "\",\"reqType\":\"buyproduct\",\"msg\":\""
						+ (ok ? "Top-up OK" : "Card " + q.get("cardId") + " is not paid") + "\"}");
				return;
			case "stream-server.example:8880/iptv/playvalidate":
				send(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playvalidate><result>0</result>"
						+ "<info>Member " + esc(q.get("memberid")) + " has no days left</info></playvalidate>");
				return;
			case "stream-server.example:8880/iptv/verify":
				send(ex, 200, "text/plain", "0");
				return;
			case "stream-server.example:8880/iptv/payment":
				send(ex, 200, "text/html; charset=UTF-8", "<html><body>Account " + esc(q.get("mac"))
						+ ": 0 days left. Top up with a prepaid card.</body></html>");
				return;
			case "player-mirror.example:80/downloads/mxplayer.apk":
				file(ex, new File(DATA, "mxplayer.apk"));
				return;
			case "www.downloads.example:80/15856605/download":
				file(ex, new File(DATA, "help.html"));
				return;
			case "drive.google.com:443/get_video_info":
				// Drive's header name as it sends it: Headers would write "Set-cookie", which the JDK's client, unlike Android's, reads under that case only
				Field headers = Headers.class.getDeclaredField("map");
				headers.setAccessible(true);
				((Map<String, List<String>>) headers.get(ex.getResponseHeaders())).put("Set-Cookie",
						new ArrayList<String>(List.of("DRIVE_STREAM=" + Long.toHexString(System.nanoTime()) + "; Path=/; Secure")));
				send(ex, 200, "application/x-www-form-urlencoded", videoInfo(q.get("docid")));
				return;
			}
			if (path.startsWith("/iptv/stream/") && path.lastIndexOf('.') > 0)
				file(ex, new File(DATA, "stream" + path.substring(path.lastIndexOf('.'))));
			else if (path.startsWith("/iptv/data/") && !path.contains(".."))
				file(ex, new File(DATA, path.substring("/iptv/data/".length())));
			else
				send(ex, 404, "text/plain", "not found: " + where);
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The member record of data/member.properties, for any MAC, with 0 days left. */
	private static String member() throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(new File(DATA, "member.properties")), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<member>");
		for (String k : new String[] { "memberid", "membername", "password", "status", "type", "phone", "playkey", "currentbalance" })
			sb.append('<').append(k).append('>').append(esc(p.getProperty(k, ""))).append("</").append(k).append('>');
		return sb.append("<package><name>").append(esc(p.getProperty("type", ""))).append("</name><consumeMoney>0</consumeMoney>")
				.append("<expire>0</expire><consumptionTime></consumptionTime></package></member>").toString();
	}

	/**
	 * Drive's answer for a docid of data/drive.properties ("tag|url,tag|url"): its stream map, URL-encoded twice as
	 * the app decodes it. An unknown docid gets Drive's "does not exist" answer.
	 */
	private static String videoInfo(String docid) throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(new File(DATA, "drive.properties")), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		String map = docid == null ? null : p.getProperty(docid);
		if (map == null)
			return "status=fail&errorcode=100&reason=" + URLEncoder.encode("This video does not exist.", "UTF-8");
		String tags = map.replaceAll("\\|[^,]*", "");
		return "status=ok&fmt_stream_map=" + URLEncoder.encode(URLEncoder.encode(map, "UTF-8"), "UTF-8") + "&fmt_list="
				+ URLEncoder.encode(tags, "UTF-8");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(kv.substring(0, i), kv.substring(i + 1));
			}
		return m;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "not found: " + ex.getRequestURI().getPath());
			return;
		}
		String n = f.getName();
		String type = n.endsWith(".xml") ? "text/xml; charset=UTF-8" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
				: n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : n.endsWith(".mp4") ? "video/mp4"
				: n.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
