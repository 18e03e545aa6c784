/* Stand-in for the billing library (outside code, not available here): the outcome of a purchase. */
package jp.quatenex.common.android.billing;

public class BillingResult {
	/** True only when the store was paid. */
	public boolean result;
	/** Set when result is false. */
	public ErrorInfo error;
	/** The purchase, with its reserved order id, when result is true. */
	public PurchaseInfo purchaseInfo;

	public static class ErrorInfo {
		public int status;
		public String statusMessage;
	}
}
