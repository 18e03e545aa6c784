/*
 * Tests the board side of lanApiCall through the engine harness: new counts, lists, document
 * details and error replies. They also check the LANCustomBoardActivity screen, with its web view
 * page, header title, spinner, refresh and close. Requests are written with single quotes, which
 * the helpers replace with double quotes before sending. open also checks that the engine got OK
 * and that the board screen is on top. The final test counts LanWebViewClosed replies to confirm
 * that each screen reported its close.
 */
package jp.quatenex.SJLGBUBBLE;

import static jp.quatenex.SJLGBUBBLE.NoticeTest.OK;
import static jp.quatenex.SJLGBUBBLE.NoticeTest.response;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.SJLGBUBBLE.activity.LANCustomBoardActivity;

import org.cocos2dx.host.ShadowAppToCocos2dx;
import org.junit.Test;

/** The notice boards (notice, help, terms in stubs/resources/notice-content.json) and their screen. */
public class BoardTest extends GameTest {

	/**
	 * Notice count request, sent before and after a document is read so the test can see the count
	 * drop.
	 */
	static final String COUNT = "{'lanType':'board','method':'LAN_BOARD_METHOD_NEW_COUNT','boardCategory':'notice'}";

	/**
	 * Each single quote becomes a double quote, so a value cannot hold a literal apostrophe;
	 * returns the reply text.
	 */
	String lan(String key, String value) throws Exception {
		return call("lanApiCall", key, value.replace('\'', '"'));
	}

	/** Opens a board screen as the engine does. */
	Activity open(String key, String value) throws Exception {
		execute("lanApiCall " + key + " " + value.replace('\'', '"'));
		// A wait of 0 is enough, because execute has already run the app until it was quiet.
		assertEquals(OK, host.reply(key, 0));
		assertTrue(host.top() instanceof LANCustomBoardActivity);
		return host.top();
	}

	/**
	 * Depth-first search, taking children in index order, that returns the first WebView or null.
	 * A view that is not a ViewGroup ends the loop at once.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	static String page(WebView web) {
		// HTML from the most recent loadDataWithBaseURL call, as recorded by the Robolectric
		// shadow.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String title(Activity board) {
		return ((TextView) board.findViewById(R.id.navi_title)).getText().toString();
	}

	@Test
	public void newCountDropsAsDocumentsAreRead() throws Exception {
		// Exact text comparison, including the space before "response": two notice documents start
		// unread.
		assertEquals("{\"result\":true,\"resCode\":200, \"response\":{\"count\":2}}", lan("k1", COUNT));
		List<String> ids = new ArrayList<>();
		for (JsonElement d : response(lan("k2", "{'lanType':'board','method':'LAN_BOARD_METHOD_LIST','boardCategory':'notice'}")).getAsJsonArray("documents")) {
			ids.add(d.getAsJsonObject().get("documentId").getAsString());
		}
		assertEquals(List.of("n1", "n2"), ids);

		// Reading n2's detail is what lowers the count from 2 to 1.
		String doc = lan("k3", "{'lanType':'board','method':'LAN_BOARD_METHOD_DETAIL_CONTENT_DATA','boardCategory':'notice','documentId':'n2'}");
		assertEquals("New stages", response(doc).get("title").getAsString());
		assertEquals("{\"result\":true,\"resCode\":200, \"response\":{\"count\":1}}", lan("k4", COUNT));
	}

	@Test
	public void badBoardRequestsGetErrorReplies() throws Exception {
		// Every error reply starts with this text; only the last case also checks the full
		// message.
		String err = "{\"result\":false,\"error\":\"";
		// The category news is unknown.
		assertTrue(lan("k1", "{'lanType':'board','method':'LAN_BOARD_METHOD_LIST','boardCategory':'news'}").startsWith(err));
		// n9 is not a notice document.
		assertTrue(lan("k2", "{'lanType':'board','method':'LAN_BOARD_METHOD_DETAIL_CONTENT_DATA','boardCategory':'notice','documentId':'n9'}").startsWith(err));
		// Without boardCategory the reply reports "json get exception".
		assertTrue(lan("k3", "{'lanType':'board','method':'LAN_BOARD_METHOD_NEW_COUNT'}").startsWith(err + "json get exception"));
		// An unknown method name is echoed after "no method : ".
		assertEquals(err + "no method : LAN_BOARD_METHOD_NOPE\"}", lan("k4", "{'lanType':'board','method':'LAN_BOARD_METHOD_NOPE','boardCategory':'notice'}"));
	}

	@Test
	public void boardScreenShowsDocumentsUnderItsHeaderUntilClosed() throws Exception {
		// SHOW_MODAL_DETAIL_CONTENT opens help document h1 directly under the header "Help".
		Activity help = open("k1", "{'lanType':'board','method':'LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT','boardCategory':'help','documentId':'h1'}");
		assertEquals("Help", title(help));
		assertTrue(page(webView(help.getWindow().getDecorView())).contains("How to play"));
		// back closes this first screen, which counts as one of the two close replies checked at
		// the end.
		execute("back");

		// Sets the language to ja, so the next board's header must equal the escaped text in the
		// following assertion.
		assertEquals(OK, lan("k2", "{'lanType':'setNotiValues','languageCode':'ja'}"));
		Activity board = open("k3", "{'lanType':'board','method':'LAN_BOARD_METHOD_SHOW_MODAL','boardCategory':'notice'}");
		assertEquals("\u304A\u77E5\u3089\u305B", title(board));
		WebView web = webView(board.getWindow().getDecorView());
		assertTrue(page(web).contains("New stages"));
		// The notice page includes "New stages" and must not include "Coming later".
		assertFalse(page(web).contains("Coming later"));

		// A document link opens the document in place; the header follows the page load.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the web view does not load doc:n2 itself; idling the main looper
		// lets the app put n2's page in place.
		assertTrue(client.shouldOverrideUrlLoading(web, "doc:n2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(web).contains("Twenty new stages."));
		View spinner = board.findViewById(R.id.loading_progress);
		View refresh = board.findViewById(R.id.navi_refresh);
		// A page start shows the spinner and hides refresh, and the finish reverses both.
		client.onPageStarted(web, "about:blank", null);
		assertEquals(List.of(View.VISIBLE, View.GONE), List.of(spinner.getVisibility(), refresh.getVisibility()));
		client.onPageFinished(web, "about:blank");
		assertEquals(List.of(View.GONE, View.VISIBLE), List.of(spinner.getVisibility(), refresh.getVisibility()));
		execute("click navi_refresh");
		// Clicking refresh reloads the web view exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		execute("click navi_closed");
		assertSame(game, host.top());
		int closed = 0;
		// Iterated while holding the list's own monitor, so code that locks the same list cannot
		// change it mid-loop.
		synchronized (ShadowAppToCocos2dx.responses) {
			for (String[] r : ShadowAppToCocos2dx.responses) {
				if (r[0].equals("LanWebViewClosed")) closed++;
			}
		}
		// One reply from the help screen closed with back and one from this board closed with
		// navi_closed.
		assertEquals(2, closed);
	}
}
