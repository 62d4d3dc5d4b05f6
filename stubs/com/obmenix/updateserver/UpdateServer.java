package com.obmenix.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in of the update server that AppDataStore asks: a small working replacement on 127.0.0.1.
 * GET /update answers with its data file, a JSON object of the newest release (versionCode,
 * forceUpdate, updateInfo, appUrl) and the newest push message (pushVersion, pushType, title,
 * content, pushUrl); the file is read anew for each request. No data file: 404.
 * Start: java -cp target/classes com.obmenix.updateserver.UpdateServer PORT [DATA_FILE]
 */
public class UpdateServer {

	static final String DEFAULT_DATA = "stubs/com/obmenix/updateserver/update.json";

	/** Starts the server on 127.0.0.1 at the port (0: a free one, read from getAddress()). */
	public static HttpServer start(int port, final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/update", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("update server: " + exchange.getRequestURI());
				byte[] body;
				int status;
				if (data.isFile()) {
					body = Files.readAllBytes(data.toPath());
					status = 200;
				} else {
					body = ("no data file " + data).getBytes("UTF-8");
					status = 404;
				}
				exchange.getResponseHeaders().set("Content-Type",
						status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: UpdateServer PORT [DATA_FILE]   (default data file: " + DEFAULT_DATA + ")");
			System.exit(2);
		}
		File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
		HttpServer server = start(Integer.parseInt(args[0]), data);
		System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/update answering from " + data.getAbsolutePath());
	}
}
