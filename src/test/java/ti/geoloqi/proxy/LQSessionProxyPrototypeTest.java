/*
 * Runs the session proxy through Rhino scripts: each test enters a context and exports the
 * prototype into a fresh scope, then disposes the bindings so the next test starts without a
 * cached prototype. The tests cover per-instance values, argument-count errors, prototype disposal
 * and round trips to a local echo server.
 */
package ti.geoloqi.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;

public class LQSessionProxyPrototypeTest {
	private Context cx;
	private Scriptable scope;
	@Before
	public void setUp() throws Exception
	{
		cx = Context.enter();
		scope = KrollRuntime.export(cx, LQSessionProxyPrototype.class.getName());
	}
	/**
	 * Bindings are disposed before the context is left, which clears the static prototype between
	 * tests.
	 */
	@After
	public void tearDown() throws Exception
	{
		KrollGeneratedBindings.dispose();
		Context.exit();
	}
	private String run(String script)
	{
		return Context.toString(cx.evaluateString(scope, script, "test", 1, null));
	}
	@Test
	public void sessionsKeepTheirOwnValues()
	{
		// An array join uses commas and booleans print as true or false, so each session's four
		// values appear in order.
		assertEquals("u1,t1,ann,false,u2,t2,bob,true", run(
			"var a = new LQSessionProxy({userId: 'u1', accessToken: 't1', username: 'ann', anonymous: false});"
			+ "var b = new LQSessionProxy({userId: 'u2', accessToken: 't2', username: 'bob', anonymous: true});"
			+ "[a.getUserId(), a.getAccessToken(), a.getUsername(), a.isAnonymous(),"
			+ " b.getUserId(), b.getAccessToken(), b.getUsername(), b.isAnonymous()].join()"));
	}
	@Test
	public void unknownNamesAreUndefinedAndShortCallsThrow()
	{
		run("var s = new LQSessionProxy({});"
			+ "function error(call) { try { call(); return 'none'; } catch (e) { return String(e); } }");
		assertEquals("undefined", run("typeof s.getUserXx"));
		// When a call is one argument short, the prototype's argument check must throw with the
		// expected and received counts.
		assertTrue(run("error(function () { s.postRequest('a', {}); })").contains("Expected 3 but got 2"));
		assertTrue(run("error(function () { s.apiRequest('GET', 'a', {}); })").contains("Expected 4 but got 3"));
	}
	@Test
	public void teardownGivesTheNextRuntimeAFreshPrototype() throws Exception
	{
		LQSessionProxyPrototype first = LQSessionProxyPrototype.getProxyPrototype();
		// Disposing must set the static prototype to null, and exporting again must build a new
		// one that still works.
		KrollGeneratedBindings.dispose();
		assertNull(LQSessionProxyPrototype.getProxyPrototype());
		scope = KrollRuntime.export(cx, LQSessionProxyPrototype.class.getName());
		assertNotSame(first, LQSessionProxyPrototype.getProxyPrototype());
		assertEquals("u3", run("new LQSessionProxy({userId: 'u3'}).getUserId()"));
	}
	@Test
	public void requestsReachTheServerAndCallBack() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back for the base URL; the
		// trailing /1/ is joined directly to each endpoint.
		HttpServer server = ApiServer.start(0);
		System.setProperty("geoloqi.api.url", "http://localhost:" + server.getAddress().getPort() + "/1/");
		String[] answers;
		try {
			answers = run("var s = new LQSessionProxy({accessToken: 't1'}), got = [];"
				+ "function callback(text) { got.push(typeof text + ' ' + text); }"
				+ "s.postRequest('location/update', {lat: 1.5, place: {name: 'home'}}, callback);"
				+ "s.getRequest('account/profile', {q: 'a b'}, callback);"
				+ "s.apiRequest('DELETE', 'place/delete/p1', {}, callback);"
				+ "got.join('\\n')").split("\n");
		}
		finally {
			// Stopping the server in finally frees the port even if the script throws.
			server.stop(0);
		}
		// Each answer starts with "string ", the seven characters written by typeof, which shows
		// the callback got text; the rest is the server's JSON echo.
		JSONObject post = new JSONObject(answers[0].substring(7));
		assertEquals("string POST /1/location/update t1", answers[0].substring(0, 7) + post.get("method") + " " + post.get("path") + " " + post.get("token"));
		assertTrue(post.getJSONObject("body").similar(new JSONObject("{lat: 1.5, place: {name: 'home'}}")));
		JSONObject get = new JSONObject(answers[1].substring(7));
		// URLEncoder turns the space in 'a b' into +.
		assertEquals("GET /1/account/profile q=a+b t1", get.get("method") + " " + get.get("path") + " " + get.get("query") + " " + get.get("token"));
		assertTrue(get.isNull("body"));
		JSONObject delete = new JSONObject(answers[2].substring(7));
		// DELETE is not GET, so its empty data arrives as the JSON body {}.
		assertEquals("DELETE /1/place/delete/p1 {}", delete.get("method") + " " + delete.get("path") + " " + delete.get("body"));
		// With the server stopped the send fails, and the Java exception must reach the script as
		// a catchable error.
		assertTrue(run("try { s.getRequest('account/profile', {}, callback); 'none' } catch (e) { String(e) }").contains("ConnectException"));
	}
}
