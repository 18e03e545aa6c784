/*
 * Exercises the engine's httpCall command from end to end. Each test sends a command through
 * GameTest's call or execute helpers. The app forwards the request to the server process that
 * ServerStandIn runs, and the JSON reply is parsed and checked. The echo path answers with the
 * method, path, query and body it received, so the assertions can see how each methodType goes
 * out. Tests that stop the server restart it in finally, so later tests find it running.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.host.ShadowAppToCocos2dx;
import org.junit.Test;

public class HttpCallTest extends GameTest {

	/**
	 * Sends one httpCall with the given key and value, and parses the single reply that call
	 * returns as a JSON object.
	 */
	private JsonObject http(String key, String value) throws Exception {
		return JsonParser.parseString(call("httpCall", key, value)).getAsJsonObject();
	}

	/** Every reply for the key, in order, once the app is quiet. */
	private List<String> replies(String line) throws Exception {
		// The command runs first, and only then are the recorded replies scanned, under the lock
		// of the shared responses list.
		execute(line);
		List<String> found = new ArrayList<String>();
		synchronized (ShadowAppToCocos2dx.responses) {
			for (String[] r : ShadowAppToCocos2dx.responses) {
				// Entry r is kept when the line starts with "httpCall " + r[0] + " ". For
				// "httpCall c2 {...}" only key c2 matches, and the trailing space keeps a key such
				// as c from matching c2.
				if (line.startsWith("httpCall " + r[0] + " ")) {
					found.add(r[1]);
				}
			}
		}
		return found;
	}

	@Test
	public void httpCallSendsEachMethodToTheHostAndRepliesWithTheAnswer() throws Exception {
		// methodType 1 goes out as POST. The echoed body shows params serialised again, with the
		// number 1 written as 1.0, so the expected text depends on that form.
		JsonObject post = http("h1", "{\"url\":\"/v3/echo\",\"methodType\":1,\"params\":{\"a\":1}}");
		assertEquals(200, post.get("resCode").getAsInt());
		assertEquals("SERVER", post.get("resType").getAsString());
		assertEquals("{\"method\":\"POST\",\"path\":\"/v3/echo\",\"query\":\"\",\"body\":\"{\\\"a\\\":1.0}\"}",
				post.get("response").toString());

		// methodType 0 sends params as a query string, with the space in "a b" encoded as +.
		JsonObject get = http("h2", "{\"url\":\"/v3/echo\",\"methodType\":0,\"params\":{\"q\":\"a b\"}}").getAsJsonObject("response");
		assertEquals("GET q=a+b", get.get("method").getAsString() + " " + get.get("query").getAsString());
		JsonObject put = http("h3", "{\"url\":\"/v3/echo/3\",\"methodType\":2,\"params\":{\"n\":\"x\"}}").getAsJsonObject("response");
		assertEquals("PUT /v3/echo/3 {\"n\":\"x\"}", put.get("method").getAsString() + " " + put.get("path").getAsString() + " " + put.get("body").getAsString());
		// methodType 3 sends no body, so the joined string ends with the separating space.
		JsonObject delete = http("h4", "{\"url\":\"/v3/echo/4\",\"methodType\":3}").getAsJsonObject("response");
		assertEquals("DELETE ", delete.get("method").getAsString() + " " + delete.get("body").getAsString());
	}

	@Test
	public void httpCallWithUseCacheAnswersFromTheCacheFirst() throws Exception {
		String request = "{\"url\":\"/v3/cached\",\"params\":{\"p\":\"1\"},\"useCache\":true,\"useServer\":true}";
		// Nothing is cached yet, so only the server answers and there is exactly one reply.
		List<String> first = replies("httpCall c1 " + request);
		assertEquals(1, first.size());
		String answer = JsonParser.parseString(first.get(0)).getAsJsonObject().get("response").getAsString();
		assertEquals("/v3/cached", JsonParser.parseString(answer).getAsJsonObject().get("path").getAsString());

		// The same request a second time gives two replies: first the cached copy (resType CACHE,
		// with the same response text), then the server's.
		List<String> second = replies("httpCall c2 " + request);
		assertEquals(2, second.size());
		JsonObject cached = JsonParser.parseString(second.get(0)).getAsJsonObject();
		assertEquals("CACHE", cached.get("resType").getAsString());
		assertEquals(answer, cached.get("response").getAsString());
		assertEquals("SERVER", JsonParser.parseString(second.get(1)).getAsJsonObject().get("resType").getAsString());

		// The server output size is taken before the cache-only request, so the unchanged size
		// after it shows that no request reached the server.
		int mark = ServerStandIn.output().size();
		List<String> cacheOnly = replies("httpCall c3 " + request.replace("\"useServer\":true", "\"useServer\":false"));
		assertEquals(1, cacheOnly.size());
		assertEquals(mark, ServerStandIn.output().size());
	}

	@Test
	public void httpCallErrors() throws Exception {
		// A value that is not JSON replies resCode -1.
		assertEquals(-1, http("e1", "not json").get("resCode").getAsInt());
		// With the server process stopped, the request replies 10000 with resType ERROR.
		ServerStandIn.stop();
		try {
			JsonObject down = http("e2", "{\"url\":\"/v3/echo\"}");
			assertEquals(10000, down.get("resCode").getAsInt());
			assertEquals("ERROR", down.get("resType").getAsString());
		} finally {
			ServerStandIn.start();
		}
	}
}
