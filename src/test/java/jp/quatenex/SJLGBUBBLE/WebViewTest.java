/*
 * Tests the showWebView and linkExternal engine calls by reading, through Robolectric shadows,
 * what the app's web view loaded or which intent went to another app. show opens a page and checks
 * its title, follow acts as a tap on a link by calling the WebViewClient directly, and opened
 * returns the intent started from the game screen. Both show and follow take the web view as child
 * 1 of webview_bg, so they depend on that layout order.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import jp.quatenex.SJLGBUBBLE.webview.WebViewActivity;
import jp.quatenex.SJLGBUBBLE.webview.WebViewConstants;

import org.junit.Test;

public class WebViewTest extends GameTest {

	/** Opens the web view and gives the url its web view loaded. */
	private String show(String type, String url, String title) throws Exception {
		execute("showWebView w {\"type\":\"" + type + "\",\"url\":\"" + url + "\",\"title\":\"" + title + "\"}");
		Activity screen = host.top();
		assertTrue(screen instanceof WebViewActivity);
		assertEquals(title, ((TextView) screen.findViewById(R.id.navi_title)).getText().toString());
		// Child index 1 of webview_bg is taken as the WebView; if the layout order changes, this
		// cast fails.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.webview_bg)).getChildAt(1);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Follows a link in the newest screen's web view as a tap does, and gives the url it loaded. */
	private String follow(String link) {
		WebView web = (WebView) ((ViewGroup) host.top().findViewById(R.id.webview_bg)).getChildAt(1);
		// If the client does not load the link, getLastLoadedUrl still returns the previous page,
		// which is how a dropped link shows up.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Makes the call and gives the page it handed to another app, or null. */
	private Intent opened(String method, String value) throws Exception {
		host.call(method, "", value);
		// Running the main looper lets any posted startActivity happen before the next started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void showWebViewLoadsTheUrlWithTheBidAndCloses() throws Exception {
		guestLogin();

		// The bid is appended with "&" here because the url already has a query; the next link has
		// none, so it gets "?".
		assertEquals("http://portal.example/event?id=1&bid=" + UserData.bid, show("", "http://portal.example/event?id=1", "Event"));
		assertEquals("http://portal.example/next?bid=" + UserData.bid, follow("http://portal.example/next"));
		// A link to another host loads without the bid.
		assertEquals("http://other.example/page", follow("http://other.example/page"));
		execute("click navi_closed");
		assertSame(game, host.top());
	}

	@Test
	public void promotionPageLinkThatNoAppOpensIsDropped() throws Exception {
		// The promotion page loads its fixed URL even though the url field is empty.
		assertEquals(WebViewConstants.CHINA_PROMOTION_STATIC_URL, show("chinaPromotionPage", "", ""));
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// unopenable link is dropped and the page stays on the static URL.
		shadowOf(game.getApplication()).checkActivities(true);
		assertEquals(WebViewConstants.CHINA_PROMOTION_STATIC_URL, follow("nothing://opens/this"));
	}

	@Test
	public void showWebViewTypesOpenTheirPages() throws Exception {
		assertEquals(WebViewConstants.NOTICE_BETA_URL, show("notice", "", "Notice"));
		execute("back");
		assertSame(game, host.top());
		assertEquals(WebViewConstants.HELP_BETA_URL + "en", show("help", "", "Help"));
		execute("back");
		// The contact URL is formatted from the url value m1, the language "en" and the app
		// version 1.0.0.
		assertEquals(String.format(WebViewConstants.CONTECTUS_BETA_URL, "m1", "en", "1.0.0"), show("contectUs", "m1", "Contact"));
		execute("back");

		// The chinaPromotion type ignores the given url and hands the static promotion URL to
		// another app with ACTION_VIEW.
		Intent promotion = opened("showWebView", "{\"type\":\"chinaPromotion\",\"url\":\"http://portal.example\",\"title\":\"x\"}");
		assertEquals(Intent.ACTION_VIEW + " " + WebViewConstants.CHINA_PROMOTION_STATIC_URL, promotion.getAction() + " " + promotion.getDataString());
	}

	@Test
	public void linkExternalOpensTheUrlOutside() throws Exception {
		Intent link = opened("linkExternal", "{\"url\":\"market://details?id=x\"}");
		assertEquals(Intent.ACTION_VIEW + " market://details?id=x", link.getAction() + " " + link.getDataString());
		// A blank url opens nothing, so no activity is started and opened returns null.
		assertNull(opened("linkExternal", "{\"url\":\" \"}"));
	}
}
