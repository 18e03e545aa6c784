/*
 * Tests the shop's engine calls (item list, purchase and event purchase) by parsing each JSON
 * reply with Gson and checking its resCode and "response" fields, along with the lines
 * ServerStandIn recorded. Before each test the SIM country is set to jp and a guest logs in. Tests
 * that stop the server or change static fields through reflection undo the change in a finally
 * block, so later tests start from the usual state.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.common.android.billing.InAppBilling;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends GameTest {

	/**
	 * Purchase request body for ruby_10 at 100 JPY; the reserve line checked below repeats these
	 * three values.
	 */
	private static final String ITEM = "{\"itemId\":\"ruby_10\",\"currency\":\"JPY\",\"price\":\"100\"}";

	@Before
	public void login() throws Exception {
		// Set before login so that the purchase runs with a jp SIM; the reserve line asserted
		// below carries JP.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
		guestLogin();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> reply(String json) {
		// Gson reads a raw Map with its own object adapter, so every JSON number comes back as a
		// Double; this is why the asserts compare against 200.0, 10001.0 and so on.
		return new Gson().fromJson(json, Map.class);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> response(Map<String, Object> reply) {
		// Gives the nested "response" object, or null when the reply has none.
		return (Map<String, Object>) reply.get("response");
	}

	/**
	 * Walks the recorded output from newest to oldest, so after two purchases it returns the
	 * second reserve line; gives null when no line matches.
	 */
	private String lastServerLine(String prefix) {
		List<String> server = ServerStandIn.output();
		for (int i = server.size() - 1; i >= 0; i--) {
			if (server.get(i).startsWith(prefix)) {
				return server.get(i);
			}
		}
		return null;
	}

	@Test
	public void itemListIsTheCatalogueOr10000WithTheServerDown() throws Exception {
		Map<String, Object> list = reply(call("itemList", "s1", "{}"));
		assertEquals(200.0, list.get("resCode"));
		Map<String, Object> result = (Map<String, Object>) response(list).get("result");
		assertEquals("JPY", result.get("currency"));
		assertEquals(2, ((List<?>) result.get("items")).size());

		// With the server stopped, the reply's resCode is 10000. The finally block restarts the
		// server even when the assert fails, so later tests still have it.
		ServerStandIn.stop();
		try {
			assertEquals(10000.0, reply(call("itemList", "s2", "{}")).get("resCode"));
		} finally {
			ServerStandIn.start();
		}
	}

	@Test
	public void purchaseReservesThenTheStoreAnswersUnpaid() throws Exception {
		Map<String, Object> purchase = reply(call("itemPurchase", "s1", ITEM));

		// With storePaysForTests left false, the order is reserved but the store does not pay:
		// resCode is 10001, no rubies are credited and an ORDERID is still returned.
		assertEquals(10001.0, purchase.get("resCode"));
		assertEquals(0.0, response(purchase).get("ruby"));
		String orderId = (String) response(purchase).get("ORDERID");
		// Reserve line format: order id, user bid, item id, country, currency, price.
		assertEquals("reserve " + orderId + " " + UserData.bid + " ruby_10 JP JPY 100", lastServerLine("reserve "));
		assertTrue(ServerStandIn.output().contains("POST /v3/ruby/reserve"));
	}

	@Test
	public void eventPurchaseReservesThroughTheEventRoute() throws Exception {
		// Output size before the call, so only lines written by this purchase are searched for the
		// event route.
		int mark = ServerStandIn.output().size();
		Map<String, Object> purchase = reply(call("itemPurchaseEvent", "s1", ITEM));

		assertEquals(10001.0, purchase.get("resCode"));
		assertTrue(ServerStandIn.output().subList(mark, ServerStandIn.output().size()).contains("POST /v3/ruby/reserve/event"));
		assertTrue(lastServerLine("reserve ").startsWith("reserve " + response(purchase).get("ORDERID") + " "));
	}

	@Test
	public void paidPurchaseCreditsRubiesUnknownItemOrBadValueFails() throws Exception {
		// Flips InAppBilling's private static storePaysForTests so the store answers paid; the
		// finally block puts it back to false.
		Field paid = InAppBilling.class.getDeclaredField("storePaysForTests");
		paid.setAccessible(true);
		paid.set(null, true);
		try {
			Map<String, Object> purchase = reply(call("itemPurchase", "s1", ITEM));
			assertEquals(200.0, purchase.get("resCode"));
			// Buying ruby_10 credits 10 rubies and confirms the order on its own ORDERID route.
			assertEquals(10.0, response(purchase).get("ruby"));
			assertTrue(ServerStandIn.output().contains("POST /v3/ruby/" + response(purchase).get("ORDERID") + "/confirm"));

			// An item id outside the catalogue fails with 10001, leaves the balance at 10 and
			// reserves nothing, so there is no ORDERID.
			Map<String, Object> unknown = reply(call("itemPurchase", "s2", "{\"itemId\":\"nope\",\"currency\":\"JPY\",\"price\":\"1\"}"));
			assertEquals(10001.0, unknown.get("resCode"));
			assertEquals(10.0, response(unknown).get("ruby"));
			assertFalse(response(unknown).containsKey("ORDERID"));
		} finally {
			paid.set(null, false);
		}
		// A value that is not JSON gives resCode -1.
		assertEquals(-1.0, reply(call("itemPurchase", "s3", "not json")).get("resCode"));
	}

	@Test
	public void purchaseWithATrackingIdIsRefusedByTheDialog() throws Exception {
		// Gives NationUtil's static trackingId a value so that a purchase shows a dialog; the
		// earlier value is saved and restored in the finally block.
		Field trackingId = NationUtil.class.getDeclaredField("trackingId");
		trackingId.setAccessible(true);
		Object before = trackingId.get(null);
		trackingId.set(null, "market-1");
		try {
			execute("itemPurchase s1 " + ITEM);
			// Confirming with the positive button still refuses the purchase; settle lets the app
			// send its reply.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.settle(1000);
			execute("itemPurchase s2 " + ITEM);
			// Dismissing the second dialog with back also refuses.
			ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
			host.settle(1000);
		} finally {
			trackingId.set(null, before);
		}
		// Both keys answered 299, one after the confirm and one after the back press.
		assertEquals(299.0, reply(host.reply("s1", 1000)).get("resCode"));
		assertEquals(299.0, reply(host.reply("s2", 1000)).get("resCode"));
	}
}
