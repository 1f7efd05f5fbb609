/*
 * Stand-in for the game's update server, which can't be had here: a plain HTTP server on this
 * machine, built on the JDK's own. Started with a port, the newest version code and a message, it
 * answers GameActivity.checkMessage's request (".../message?version=N") with the message when N
 * is below the newest, and with an empty text otherwise.
 *
 *     java stubs/UpdateServer.java 8421 2 "Version 2 is out"
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		final int newest = Integer.parseInt(args[1]);
		final String message = args[2];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/message", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			int version = Integer.parseInt(query.substring(query.indexOf('=') + 1));
			byte[] answer = (version < newest ? message : "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("update server on port " + port + ", newest version " + newest);
	}
}
