/* Stand-in for the billing library (outside code, not available here): the app's shop server, asked to reserve before each payment. */
package jp.quatenex.common.android.billing;

public interface BillingShopApiHandler {
	/** Runs on a worker thread; may do network I/O. */
	ReservationResult reservePurchase(PurchaseInfo purchaseInfo);
}
