/*
 * Holds one API session's values, taken from its creation properties, and sends blocking HTTP
 * requests authorised with the session's bearer token, handing the response text to a script
 * callback. getRequest and postRequest only fix the method for apiRequest; GET carries the data as
 * a URL query, any other method as a JSON body.
 */
package ti.geoloqi.proxy;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.function.Consumer;

import org.appcelerator.kroll.KrollProxy;
import org.json.JSONObject;

/**
 * A session of the API. Requests go to the base URL that the system property geoloqi.api.url
 * gives, authorised by the session's access token.
 */
public class LQSessionProxy extends KrollProxy {
	/**
	 * One client is shared by all sessions; each request still carries its own session's token.
	 */
	private static final HttpClient client = HttpClient.newHttpClient();
	public String getUserId()
	{
		// Objects.toString gives null for a property that was never set, and otherwise its string
		// form.
		return Objects.toString(getProperty("userId"), null);
	}
	public String getAccessToken()
	{
		return Objects.toString(getProperty("accessToken"), null);
	}
	public String getUsername()
	{
		return Objects.toString(getProperty("username"), null);
	}
	public boolean isAnonymous()
	{
		// Only a real Boolean true counts, so a missing property or the string "true" gives false.
		return Boolean.TRUE.equals(getProperty("anonymous"));
	}
	public void getRequest(String endpoint, Object data, Object callback) throws IOException, InterruptedException
	{
		apiRequest("GET", endpoint, data, callback);
	}
	public void postRequest(String endpoint, Object data, Object callback) throws IOException, InterruptedException
	{
		apiRequest("POST", endpoint, data, callback);
	}
	@SuppressWarnings("unchecked")
	public void apiRequest(String method, String endpoint, Object data, Object callback) throws IOException, InterruptedException
	{
		// Data that is not a map, such as null, sends no parameters.
		Map<String, Object> params = data instanceof Map ? (Map<String, Object>) data : Map.of();
		String url = System.getProperty("geoloqi.api.url") + endpoint;
		HttpRequest.BodyPublisher body = HttpRequest.BodyPublishers.noBody();
		if (method.equals("GET")) {
			// The empty value keeps a GET without parameters free of a bare "?"; with {q: 'a b'}
			// the URL gains "?q=a+b".
			StringJoiner query = new StringJoiner("&", "?", "").setEmptyValue("");
			params.forEach((key, value) -> query.add(encode(key) + "=" + encode(String.valueOf(value))));
			url += query;
		}
		else {
			// Even a DELETE with no data sends a body, the JSON text {}.
			body = HttpRequest.BodyPublishers.ofString(new JSONObject(params).toString());
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
			.header("Authorization", "Bearer " + getAccessToken())
			.header("Content-Type", "application/json")
			.method(method, body)
			.build();
		((Consumer<Object>) callback).accept(client.send(request, HttpResponse.BodyHandlers.ofString()).body());
	}
	/**
	 * Form encoding in UTF-8, so a space becomes "+" rather than %20.
	 */
	private static String encode(String text)
	{
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
