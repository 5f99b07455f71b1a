// Stand-in for the session's API server, on localhost: each request gets 200 and a JSON object
// of what the server got: method, path, query, bearer token and JSON body.
// Usage: ApiServer <port>
package apiserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

public class ApiServer {
	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]));
	}
	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			JSONObject seen = new JSONObject()
				.put("method", exchange.getRequestMethod())
				.put("path", exchange.getRequestURI().getPath())
				.put("query", exchange.getRequestURI().getQuery())
				.put("token", authorization == null ? null : authorization.replaceFirst("^Bearer ", ""))
				.put("body", body.isEmpty() ? null : new JSONObject(body));
			byte[] answer = seen.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}
}
