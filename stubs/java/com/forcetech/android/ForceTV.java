// Stand-in for the vendor ForceTV P2P client (native library): only its local control port 127.0.0.1:9906; streams nothing.
package com.forcetech.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ForceTV {

	private static HttpServer server;
	private static String channel = "";

	public ForceTV() {
	}

	public int initForceClient() {
		synchronized (ForceTV.class) {
			if (server != null) {
				return 0;
			}
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9906), 0);
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			// cmd.xml?cmd=switch_chan|stop_chan&id=<channel>&server=<server info>
			server.createContext("/cmd.xml", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					String cmd = "", id = "";
					String q = ex.getRequestURI().getRawQuery();
					if (q != null) {
						for (String p : q.split("&")) {
							int i = p.indexOf('=');
							if (i < 0) continue;
							String v = URLDecoder.decode(p.substring(i + 1), "UTF-8");
							if (p.startsWith("cmd=")) cmd = v;
							if (p.startsWith("id=")) id = v;
						}
					}
					int code = 200;
					if (cmd.equals("switch_chan")) {
						channel = id;
					} else if (cmd.equals("stop_chan")) {
						channel = "";
					} else {
						code = 400;
					}
					byte[] body = ("<result>" + (code == 200 ? "0" : "1") + "</result>").getBytes("UTF-8");
					ex.sendResponseHeaders(code, body.length);
					OutputStream os = ex.getResponseBody();
					os.write(body);
					os.close();
				}
			});
			server.start();
			return 0;
		}
	}

	public int stop() {
		synchronized (ForceTV.class) {
			if (server != null) {
				server.stop(0);
				server = null;
				channel = "";
			}
			return 0;
		}
	}
}
