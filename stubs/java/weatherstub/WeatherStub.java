// Stand-in for the China Weather service (http://m.weather.com.cn/data/<code>.html), which can't be had here.
// GET /data/<code>.html answers the weatherinfo JSON of <data folder>/<code>.json; an unknown code gets 404.
// Run alone: java weatherstub.WeatherStub <data folder> <port>; the app's prefs "data" key "weatherUrl" = http://127.0.0.1:<port>/data/
package weatherstub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WeatherStub {
	/** Starts the stand-in on 127.0.0.1:port (0: any free port) answering from dir. */
	public static HttpServer start(final File dir, int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/data/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/data/".length());
			File f = new File(dir, name.replace(".html", ".json"));
			if (name.endsWith(".html") && !name.contains("/") && f.isFile()) {
				byte[] body = Files.readAllBytes(f.toPath());
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("weather stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/data/");
	}
}
