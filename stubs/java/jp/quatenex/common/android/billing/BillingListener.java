/* Stand-in for the billing library (outside code, not available here): the callback a purchase ends with. */
package jp.quatenex.common.android.billing;

public interface BillingListener {
	/** Called once per purchase, on the main looper. */
	void onPurchaseResult(BillingResult result);
}
