/* Stand-in for the billing library (outside code, not available here): reserves each purchase with the app's shop server, then the store answers unpaid.
 * Only when a test sets the store to paid is the order confirmed at the reservation's confirmUrl and the purchase reported paid. */
package jp.quatenex.common.android.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.common.android.billing.language.ErrorMsgHandler;

public class InAppBilling {

	/** The store's status for a purchase it did not take payment for. */
	private static final int PURCHASE_FAIL_STORE_CANCEL = 302;
	/** Status of a reservation that could not be made (no shop server, or it threw). */
	private static final int RESERVATION_FAIL = 92;
	/** Status of a paid purchase whose order the shop server did not confirm. */
	private static final int CONFIRM_FAIL = 93;

	/**
	 * Whether the store answers paid. Only tests set this (package-private on purpose); the app
	 * never does, so every purchase in the app ends unpaid.
	 */
	static boolean storePaysForTests = false;

	private static final Map<String, BillingShopApiHandler> sShops = new HashMap<String, BillingShopApiHandler>();

	public static void initBilling(Context context) {
		// Nothing to prepare: the store is not reached.
	}

	public static synchronized void setShopServer(String shopName, BillingShopApiHandler handler) {
		sShops.put(shopName, handler);
	}

	public static void setFailLog(Context context, String url) {
		// Failed purchases are not sent anywhere by the stand-in.
	}

	public static void onDestroyContext() {
		// Nothing held per context; the shop servers stay registered.
	}

	/**
	 * Reserves through the shop server registered as shopName on a worker thread, then asks the
	 * store; the listener hears the outcome on the main looper.
	 */
	public static void purchaseItem(Activity activity, final BillingListener listener, String shopName, final PurchaseInfo purchaseInfo) {
		final BillingShopApiHandler shop;
		synchronized (InAppBilling.class) {
			shop = sShops.get(shopName);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BillingResult result = purchase(shop, purchaseInfo);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onPurchaseResult(result);
					}
				});
			}
		}, "InAppBilling").start();
	}

	private static BillingResult purchase(BillingShopApiHandler shop, PurchaseInfo purchaseInfo) {
		ReservationResult reservation = null;
		try {
			if (shop != null) {
				reservation = shop.reservePurchase(purchaseInfo);
			}
		} catch (RuntimeException e) {
			reservation = null;
		}
		if (reservation == null) {
			reservation = new ReservationResult();
			reservation.status = RESERVATION_FAIL;
		}
		if (reservation.status != 0) {
			return failure(reservation.status, reservation.message);
		}
		purchaseInfo.orderId = reservation.nhnOrderId;
		if (!storePaysForTests) {
			return failure(PURCHASE_FAIL_STORE_CANCEL, null);
		}
		try {
			HttpURLConnection confirm = (HttpURLConnection) new URL(reservation.confirmUrl).openConnection();
			confirm.setRequestMethod("POST");
			if (confirm.getResponseCode() / 100 != 2) {
				return failure(CONFIRM_FAIL, null);
			}
		} catch (IOException e) {
			return failure(CONFIRM_FAIL, null);
		}
		BillingResult paid = new BillingResult();
		paid.result = true;
		paid.purchaseInfo = purchaseInfo;
		return paid;
	}

	private static BillingResult failure(int status, String message) {
		BillingResult result = new BillingResult();
		result.error = new BillingResult.ErrorInfo();
		result.error.status = status;
		result.error.statusMessage = message != null ? message : ErrorMsgHandler.getMessage(Locale.getDefault(), status);
		return result;
	}
}
